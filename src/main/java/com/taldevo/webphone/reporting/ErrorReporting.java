/*
 * Keeps one process-wide on/off flag for error reporting, which init reads from AppPreferences and
 * setEnabled changes, and starts or closes the Sentry SDK when the flag flips.
 */
package com.taldevo.webphone.reporting;

import android.content.Context;

import com.taldevo.alienware.mobileconnectng.R;

import com.taldevo.webphone.AppPreferences;

import com.taldevo.webphone.analytics.AnalyticsTracker;

import app.log.Logger;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

public class ErrorReporting {
    private static final String TAG = "c";
    private static boolean enabled = false;

    public static void init(Context context) {
        setEnabled(context, AppPreferences.isReportingEnabled(context));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(Context context, boolean requestedEnable) {
        // A call with the current value does nothing, so the SDK is initialized or closed only on
        // a real change.
        if (enabled == requestedEnable) {
            return;
        }

        enabled = requestedEnable;
        Logger.debug(TAG, "setErrorReportingEnabled: enabled=" + enabled);

        if (enabled) {
            String dns = context.getResources().getString(R.string.cloud_error_reporting_token);
            // The flag is already true at this point, so skipping init for an empty token or an
            // unavailable tracker still leaves isEnabled() returning true.
            if (dns.isEmpty() || !AnalyticsTracker.isAvailable()) {
                return;
            }

            Logger.debug(TAG, "Initializing error reporting");
            SentryAndroid.init(context, options -> options.setDsn(dns));

        } else {
            Sentry.close();
        }
    }
}
