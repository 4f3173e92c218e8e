package app.common.util;

import java.util.TimeZone;

/**
 * Clock helpers for timestamps that leave the device.
 */
public final class ClockUtils {

    private ClockUtils() {
    }

    /**
     * Offset of the device's time zone from UTC at this moment, daylight saving included, in
     * milliseconds. Added to a UTC time it gives the local wall-clock time.
     */
    public static long getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
