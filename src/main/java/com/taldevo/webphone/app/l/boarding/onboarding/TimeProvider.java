package com.taldevo.webphone.app.l.boarding.onboarding;

import android.os.SystemClock;

/**
 * The clock the onboarding navigator measures time on steps with.
 */
public class TimeProvider {
    /** Milliseconds since boot; it does not jump when the user changes the wall clock. */
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
