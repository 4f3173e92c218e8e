package com.taldevo.webphone.utils;

/**
 * The crash reporter that PairingHandlerImpl and ShareFeedPresenter are built with, one per
 * process. Both users are not written yet, so no member is called so far; errors themselves go
 * to reporting.ErrorReporter.
 */
public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }
}
