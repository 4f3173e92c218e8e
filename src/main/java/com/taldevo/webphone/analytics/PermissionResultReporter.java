/*
 * Pairs each permission with the grant code at the same index and sends one event per pair to the
 * tracker.
 */
package com.taldevo.webphone.analytics;

import android.content.pm.PackageManager;

import app.notification.analytics.ResultListener;

import java.util.HashMap;
import java.util.Map;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * Sends one analytics event per permission the user answered in a runtime permission dialog.
 */
public class PermissionResultReporter implements ResultListener {
    private static final String EVENT = "android permission result";

    private final AnalyticsTracker tracker;

    public PermissionResultReporter(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // Stopping at the shorter array keeps mismatched lengths from throwing, and empty arrays
        // (an interrupted request) send nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Map<String, String> properties = new HashMap<>();
            properties.put("permission", permissions[i]);
            // Any code other than PERMISSION_GRANTED is reported as denied.
            properties.put("result", grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
            tracker.trackEvent(EVENT, properties);
        }
    }
}
