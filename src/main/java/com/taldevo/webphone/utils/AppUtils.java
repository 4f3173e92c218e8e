/*
 * Converts byte arrays to uppercase hex text and performs one-time logging setup. initLogging
 * reads a log level from system settings, initializes Logger and then ErrorReporting, and may
 * start a background thread running GcTestTask. That task calls runGcLoop, which keeps requesting
 * garbage collection.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import app.log.AndroidLogger;
import app.log.Logger;
import com.taldevo.webphone.reporting.ErrorReporting;

public class AppUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first; e.g. byte -1 masks to 255, so
     * 255>>>4=15 and 255&15=15 give "FF". An empty array yields an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF undoes sign extension, so negative bytes map to 0..255 and the
            // nibble indexes stay within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Set only at the end of initLogging, under the class lock, so later calls return at once.
     */
    static private boolean initialized = false;
    static private Thread gcThread;

    static private void startGcTestIfEnabled(Context context) {
        final String SETTING_ENABLE_GC_TEST = "enable_gc_test";
        // The setting defaults to -1 when absent, so the thread starts only when the value is
        // exactly 1.
        int gcTestEnabledValue = Settings.System.getInt(context.getContentResolver(), SETTING_ENABLE_GC_TEST, -1);
        if(gcTestEnabledValue != 1) {
            return;
        }
        gcThread = new Thread(GcTestTask.INSTANCE);
        gcThread.start();
    }

    /**
     * Never returns; each pass requests a collection, then sleeps 200 ms.
     */
    static void runGcLoop() {
        while (true) {
            int delayMs = 200;
            Logger.debug("GcTest", "Triggering GC");
            System.gc();
            SystemClock.sleep(delayMs);
        }
    }

    public static synchronized void initLogging(Context context) {
        if(initialized) {
            return;
        }
        final String SETTING_LOG_LEVEL = "taldevo_loglevel";
        int logLevelSetting = Settings.System.getInt(context.getContentResolver(), SETTING_LOG_LEVEL, Logger.LogLevel.Info.ordinal());
        Logger.LogLevel logLevel;
        // Out-of-range values fall back to Info; e.g. -3, or a value equal to the number of
        // levels, both give Info, while 0 gives the first level.
        if(logLevelSetting < 0 || logLevelSetting >= Logger.LogLevel.values().length) {
            logLevel = Logger.LogLevel.Info;
        } else {
            logLevel = Logger.LogLevel.values()[logLevelSetting];
        }
        Logger.init(new AndroidLogger(), logLevel);
        ErrorReporting.init(context);
        startGcTestIfEnabled(context);
        initialized = true;
    }
}
