package com.taldevo.webphone.utils;

/**
 * Rounds nanoseconds up to a power of two seconds.
 */
public class PowerOfTwoSecondRounder {
    private static final long NANOS_PER_SECOND = 1000000000L;

    private long nanos;

    /**
     * Rounds the nanoseconds given up to the next power of two seconds.
     */
    public long roundToPowerOfTwoSeconds() {
        int seconds = (int) ((nanos + NANOS_PER_SECOND - 1) / NANOS_PER_SECOND);
        int powerOfTwo = 1;
        if (seconds > 1) {
            powerOfTwo = (int) Integer.highestOneBit(seconds - 1) * 2;
        }
        return powerOfTwo * NANOS_PER_SECOND;
    }

    public PowerOfTwoSecondRounder withNanos(long nanos) {
        PowerOfTwoSecondRounder rounder = new PowerOfTwoSecondRounder();
        rounder.nanos = nanos;
        return rounder;
    }
}
