package com.taldevo.webphone.fileicons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds times of day in feed text ("10:30", "18:05", "3pm", "10:30 p.m.") and turns one into
 * epoch milliseconds of that time today, in the phone's time zone.
 */
public final class TimeParser {
    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Groups 1-3 are the 12-hour form (hour, minutes, a/p), groups 4-5 the 24-hour form (hour,
     * minutes). A match may not start or end inside a longer number.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile(
            "(?<![\\d:])(?:(1[0-2]|0?[1-9])(?::([0-5]\\d))?\\s?([AaPp])\\.?[Mm]\\b\\.?"
                    + "|([01]?\\d|2[0-3]):([0-5]\\d)(?![\\d:]))");

    private TimeParser() {
    }

    @NotNull
    public static Pattern getTimePattern() {
        return TIME_PATTERN;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * @return today at the given time in epoch milliseconds, or null when the text is not a
         * time the pattern matches
         */
        @Nullable
        public Long parseTime(@NotNull String time) {
            Matcher matcher = TIME_PATTERN.matcher(time.trim());
            if (!matcher.matches()) {
                return null;
            }
            int hour;
            int minute;
            if (matcher.group(1) != null) {
                // 12am is midnight and 12pm is noon.
                hour = Integer.parseInt(matcher.group(1)) % 12;
                if (Character.toLowerCase(matcher.group(3).charAt(0)) == 'p') {
                    hour += 12;
                }
                minute = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;
            } else {
                hour = Integer.parseInt(matcher.group(4));
                minute = Integer.parseInt(matcher.group(5));
            }
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
