package app.core.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day slots for per-app usage reports. A slot is one local calendar day, named by its start.
 */
public final class UsageSlots {
    private UsageSlots() {
    }

    /**
     * Start (local midnight) of the day daysAgo days before today; 0 is today.
     */
    public static long getSlotStart(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /**
     * The slot's day as dd/MM/yyyy, the key the usage-by-day map uses too.
     */
    public static String getSlotKey(long slotStart) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(slotStart));
    }
}
