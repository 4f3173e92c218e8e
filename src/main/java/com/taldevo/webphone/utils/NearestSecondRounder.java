package com.taldevo.webphone.utils;

/**
 * Rounds nanoseconds to the nearest second.
 */
public class NearestSecondRounder {
    private static final long NANOS_PER_SECOND = 1000000000L;

    private long nanos;

    /**
     * Rounds the nanoseconds given to the nearest second.
     */
    public long roundToSeconds() {
        double value = nanos / (double) NANOS_PER_SECOND;
        long roundedSeconds = Math.round(value);
        return (long) (roundedSeconds * 1e9);
    }

    /**
     * Returns a new rounder and leaves this one unchanged.
     */
    public NearestSecondRounder withNanos(long nanos) {
        NearestSecondRounder rounder = new NearestSecondRounder();
        rounder.nanos = nanos;
        return rounder;
    }
}
