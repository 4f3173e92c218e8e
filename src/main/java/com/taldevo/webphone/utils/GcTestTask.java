/*
 * Single shared Runnable that hands its thread to AppUtils.runGcLoop, which never returns.
 */
package com.taldevo.webphone.utils;

public final class GcTestTask implements Runnable {
    public static final GcTestTask INSTANCE = new GcTestTask();

    private GcTestTask() {
    }

    @Override
    public final void run() {
        AppUtils.runGcLoop();
    }
}
