package com.taldevo.webphone.connect;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The support call in progress, one per process: the call registers how it hangs up, and the
 * support side's "end call" ends it through endCall().
 */
public final class CallLog {

    public static final Companion Companion = new Companion();

    private static final CallLog INSTANCE = new CallLog();

    @Nullable
    private Runnable hangUp;

    private CallLog() {
    }

    public synchronized void onCallStarted(Runnable hangUp) {
        this.hangUp = hangUp;
    }

    public synchronized void onCallEnded() {
        hangUp = null;
    }

    /**
     * Hangs up the call in progress, if any.
     */
    public void endCall() {
        Runnable current;
        synchronized (this) {
            current = hangUp;
            hangUp = null;
        }
        if (current != null) {
            current.run();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public CallLog getInstance(Context context) {
            return INSTANCE;
        }
    }

    public static final class CallServiceHolder {
        private CallServiceHolder() {
        }

        public static CallLog getInstance(Context context) {
            return INSTANCE;
        }
    }
}
