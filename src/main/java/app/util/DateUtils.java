package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Milliseconds since the epoch of the date in the given SimpleDateFormat pattern, e.g.
     * "2024_05" with "yyyy_MM"; null when it does not parse.
     */
    public static Long parseDate(String date, String format) {
        try {
            Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
            return parsed != null ? parsed.getTime() : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
