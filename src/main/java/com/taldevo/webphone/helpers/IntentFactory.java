/*
 * Static factories that build intents for the main screens. The home target and the notification
 * troubleshooting target are chosen by checks on the build flavor, and the troubleshooting target
 * also depends on whether notification access is granted. The EULA and app settings intents are
 * fixed, apart from a URL extra and this app's package name.
 */
package com.taldevo.webphone.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.taldevo.webphone.EulaActivity;
import com.taldevo.webphone.app.support.troubleshooting.NotificationTroubleshootingActivity;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.boarding.view.BoardingActivity;
import com.taldevo.webphone.boarding.view.NotificationPermissionActivity;
import com.taldevo.webphone.main.MainActivity;
import com.taldevo.webphone.permissions.FragmentContainerPermissionRequestActivity;
import com.taldevo.webphone.setup.SetupState;
import com.taldevo.webphone.setup.notifications.AccessNotificationsFragment;
import com.taldevo.webphone.utils.DeviceUtils;

import app.common.notifications.NotificationIntents;

/**
 * Utility class to create intents for main application activities
 */
public class IntentFactory {

    /**
     * The flavor checks run in order. If a new UI or new UI lite flavor matches, the boarding
     * flavor is never checked, and only when no check matches is the classic MainActivity used.
     */
    public static Intent createHomeIntent(Context context) {
        FeatureFlagsProvider.getFeatures(context);
        if (DeviceUtils.isNewUiFlavor() || DeviceUtils.isNewUiLiteFlavor()) {
            return new Intent(context, com.taldevo.webphone.app.boarding.MainActivity.class);
        }
        if (DeviceUtils.isBoardingFlavor()) {
            return new Intent(context, BoardingActivity.class);
        }
        return new Intent(context, MainActivity.class);
    }

    /**
     * Builds an intent pointing at troubleshooting activity.
     *
     * @param context {@link Context}
     * @return notification troubleshooting intent
     */
    public static Intent createNotificationTroubleshootIntent(final Context context) {
        Intent intent;
        // These flavors always go straight to the troubleshooting activity, whether or not
        // notification access is granted.
        if (DeviceUtils.isNewUiFlavor() || DeviceUtils.isTroubleshootOnlyFlavor() || DeviceUtils.isNewUiLiteFlavor()) {
            intent = new Intent(context, NotificationTroubleshootingActivity.class);
        } else {
            // When access is already granted, the permission activity gets the troubleshoot extra
            // set to true. Without access, the setup flow is opened at the step that asks to
            // enable it.
            if (NotificationIntents.isNotificationAccessGranted(context)) {
                intent = new Intent(context, NotificationPermissionActivity.class);
                intent.putExtra("boarding.view.NotificationPermissionActivity.EXTRA_TROUBLESHOOT", true);
            } else {
                // The container activity receives the fragment to show by class name, plus a
                // Parcelable-or-Serializable setup state already positioned at the
                // ask-enabling-notification-access step.
                SetupState setupState = new SetupState();
                setupState.setStep(SetupState.SetupStep.ASK_ENABLING_NOTIFICATION_ACCESS);
                intent = new Intent(context, FragmentContainerPermissionRequestActivity.class);
                intent.putExtra("setupFragment", AccessNotificationsFragment.class.getName());
                intent.putExtra("setupState", setupState);
            }
        }
        return intent;
    }

    public static Intent createEulaIntent(Context context, String eulaUrl) {
        Intent intent = new Intent(context, EulaActivity.class);
        intent.putExtra("EXTRA_URL", eulaUrl);
        return intent;
    }

    public static Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI carrying this app's own package name picks which app's details screen
        // the settings action opens.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return intent;
    }
}
