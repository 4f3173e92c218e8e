package com.taldevo.webphone.utils;

import com.taldevo.webphone.reporting.ErrorReporter;

/**
 * The crash reporter that PairingHandlerImpl and ShareFeedPresenter are built with, one per
 * process; it hands errors on to reporting.ErrorReporter.
 */
public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    public void captureException(Exception error) {
        ErrorReporter.getInstance().captureException(error);
    }
}
