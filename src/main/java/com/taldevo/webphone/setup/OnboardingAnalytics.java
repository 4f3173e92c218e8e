/*
 * Defines the event names and property keys for onboarding analytics, plus static helpers. Each
 * helper wraps a value in a small map and passes it to the AnalyticsTracker given on that call.
 * The helpers keep no state of their own. Setup steps are reported as an "Android Onboarding"
 * event whose step property comes from stepName, which maps each SetupStep to one of the
 * screen-name constants.
 */
package com.taldevo.webphone.setup;

import android.content.pm.PackageManager;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.log.Logger;

import java.util.HashMap;

public class OnboardingAnalytics {
    public static final String SUCCESS = "Success";
    public static final String FAIL = "Fail";

    /**
     * Event-name constants that no method in this class sends itself.
     */
    public static final String XIAOMI_AUTOSTART_CLICKED = "Xiaomi enable autostart clicked";
    public static final String XIAOMI_NOTIFICATIONS_CLICKED = "Xiaomi notifications access clicked";
    public static final String XIAOMI_NOTIFICATION_SKIP_CLICKED = "Xiaomi notification skip clicked";

    public static final String PRIVACY = "privacy";
    public static final String TERMS = "terms";
    public static final String ONBOARDING_PAIRING_METHOD = "onboarding_pairing_method";

    private static String TAG = "OnboardingAnalyticsReporter";
    public static final String WELCOME_SCREEN = "Welcome";
    public static final String WELCOME_SUBMITTED = "Welcome - submitted";
    public static final String BASIC_PERMISSIONS_SCREEN = "Basic permissions";
    public static final String PERMISSIONS_DENIED = "permissions_denied";
    public static final String BASIC_PERMISSIONS_DIALOG_SHOWN = "Basic permissions - dialog shown";
    public static final String QR_SCAN_SCREEN = "QR Scan";
    public static final String QR_SCAN_READ = "QR Scan - QR read";
    public static final String CONNECT_TO_PC = "Connect to PC";
    public static final String CONNECT_TO_PC_CAMERA_REQUEST = "Connect to PC - requesting camera permissions";
    public static final String RUN_IN_BACKGROUND = "Run in background";
    public static final String RUN_IN_BACKGROUND_POPUP_SHOWN = "Run in background popup shown";
    public static final String ENABLE_NOTIFICATION_ACCESS = "Enable notification access";
    public static final String NOTIFICATION_ACCESS_SETTINGS_SHOWN = "Notification Access Settings shown";
    public static final String NOTIFICATION_ACCESS_EXPLANATION_SHOWN = "Notification access explanation shown";
    public static final String ACCESSIBILITY_EXPLANATION_SHOWN = "Accessibility explanation shown";
    public static final String ACCESSIBILITY_SETTINGS_LAUNCHED = "Accessibility permission settings launched";
    public static final String ACCESSIBILITY_SKIPPED = "Accessibility skipped";

    public static final String TROUBLESHOOT_STEPS_SCREEN = "Troubleshoot steps screen";
    public static final String SOURCE_KEY = "source";

    public static final String SCAN_QR_SCREEN = "Scan QR screen";
    public static final String OPEN_SCAN_QR_SCREEN = "Open scan QR screen";

    public static final String TROUBLESHOOT_EMAIL_SCREEN = "Troubleshoot send email screen";
    public static final String BUTTON_SOURCE = "Button";
    public static final String TEXT_LINK_SOURCE = "Text link";
    public static final String TROUBLESHOOT_EMAIL_REQUEST = "Troubleshoot send email request";
    public static final String RESULT_KEY = "result";


    /**
     * Builds one property per permission, named by the permission string, with "true" or "false"
     * as its value, plus an "all granted" property. The loop runs over results, so permissions
     * must be at least as long. allGranted starts as results.length > 0, so an empty result
     * reports false. Example: results [GRANTED, DENIED] give "true", "false" and an "all granted"
     * of "false". A repeated permission name keeps only its last result in the map.
     */
    public static void reportBasicPermissionsResult(AnalyticsTracker analyticsTracker, String[] permissions, int[] results) {
        HashMap<String, String> data = new HashMap<>();
        boolean allGranted = results.length > 0;

        for (int i =0; i < results.length; ++i) {
            data.put(permissions[i], Boolean.toString(results[i] == PackageManager.PERMISSION_GRANTED));
            allGranted &= (results[i] == PackageManager.PERMISSION_GRANTED);
        }

        data.put("all granted", Boolean.toString(allGranted));

        analyticsTracker.trackEvent("Basic permissions result", data);

    }

    public static void reportEulaClicked(AnalyticsTracker reporter, final String type) {
        Logger.debug(TAG, "EULA clicked: " + type);
        reporter.trackEvent("EULA clicked", new HashMap<String, String>(){{
            put("type", type);
        }});
    }

    /**
     * Generic form of the helpers: any event name with a single source property. reportResultEvent
     * does the same with the result key.
     */
    public static void reportSourceEvent( AnalyticsTracker analyticsTracker, String eventName, String source) {

        analyticsTracker.trackEvent(eventName, new HashMap<String, String>(){{
            put(SOURCE_KEY, source);
        }});
    }

    public static void reportResultEvent( AnalyticsTracker analyticsTracker, String eventName, String result) {

        analyticsTracker.trackEvent(eventName, new HashMap<String, String>(){{
            put(RESULT_KEY, result);
        }});
    }


    /**
     * Throws IllegalArgumentException, through stepName, for a step that has no name.
     */
    public static void reportOnboardingStep(AnalyticsTracker reporter, SetupState.SetupStep step) {
        sendOnboardingStep(reporter, stepName(step));
    }

    public static void sendOnboardingStep(AnalyticsTracker reporter, final String stepName) {
        Logger.debug(TAG, "reportOnboardingStep: " + stepName);
        reporter.trackEvent("Android Onboarding", new HashMap<String, String>(){{
            put("step", stepName);
        }});
    }

    /**
     * The event name and key equal ONBOARDING_PAIRING_METHOD and SOURCE_KEY but are written out as
     * literals, so renaming those constants does not change this event.
     */
    public static void reportPairingMethod(AnalyticsTracker reporter, final String method) {
        reporter.trackEvent("onboarding_pairing_method", new HashMap<String, String>(){{
            put("source", method);
        }});
    }

    /**
     * OVERLAY_ACCESS is reported under the basic-permissions dialog name and
     * ASK_BATTERY_OPTIMIZATIONS under Run in background, so the step and screen names differ
     * there. All six current values are covered; the throw is reached only by a value added to
     * SetupStep without a matching case here.
     */
    private static String stepName(SetupState.SetupStep step) {
        switch (step) {
            case WELCOME:
                return WELCOME_SCREEN;
            case BASIC_PERMISSIONS:
                return BASIC_PERMISSIONS_SCREEN;
            case OVERLAY_ACCESS:
                return BASIC_PERMISSIONS_DIALOG_SHOWN;
            case SCAN_NOW:
                return QR_SCAN_SCREEN;
            case ASK_BATTERY_OPTIMIZATIONS:
                return RUN_IN_BACKGROUND;
            case ASK_ENABLING_NOTIFICATION_ACCESS:
                return ENABLE_NOTIFICATION_ACCESS;
        }

        throw new IllegalArgumentException("Unsupported step");
    }
}
