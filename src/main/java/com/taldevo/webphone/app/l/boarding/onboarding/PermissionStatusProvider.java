/*
 * Maps each onboarding step to a check of the permission or system setting that step asks for.
 * Most checks go through a PermissionChecker built once from the context and the app's feature
 * flags. The notification steps instead go through NotificationIntents with the stored context.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import app.common.notifications.NotificationIntents;

/**
 * Tells whether what an onboarding step asks for is already granted, so the navigator can pass
 * over such steps as accepted.
 */
public class PermissionStatusProvider {
    private final Context context;
    private final PermissionChecker permissionChecker;

    public PermissionStatusProvider(@NonNull Context context) {
        this.context = context;
        // The feature flags are read from the application context, while the checker itself gets
        // the context passed in.
        this.permissionChecker = new PermissionChecker(context, FeatureFlagsProvider.getFeatures(context.getApplicationContext()));
    }

    /**
     * False for steps that ask for no permission.
     */
    public boolean isGranted(@NonNull OnboardingStep step) {
        // Two pairs of steps share one check each. Both battery steps ask whether battery
        // optimization is off, and both notification steps ask whether notification access is
        // granted. So when one step of a pair reports granted, so does the other.
        switch (step) {
            case CONTACTS_STEP:
                return permissionChecker.hasContactsPermission();
            case STORAGE_STEP:
                return permissionChecker.hasStoragePermission();
            case SMS_STEP:
                return permissionChecker.hasSmsPermissions();
            case BATTERY_OPTIMIZATION_STEP:
            case BATTERY_OPTIMIZATION_SUB_STEP:
                return permissionChecker.isBatteryOptimizationDisabled();
            case NOTIFICATIONS_STEP:
            case SPECIAL_NOTIFICATIONS_STEP:
                return NotificationIntents.isNotificationAccessGranted(context);
            default:
                return false;
        }
    }
}
