package app.common.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.setup.PermissionChecker;

/**
 * Notification access and the device checks that decide how the app asks for it: which
 * onboarding steps a device needs and how a request may reach the user.
 */
public final class NotificationIntents {

    /**
     * The system screen where the user turns notification access on for the app.
     */
    public static final Intent NOTIFICATION_SETTINGS = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    /**
     * MIUI's own auto-start screen; without auto-start the system stops the notification listener.
     */
    private static final ComponentName MIUI_AUTOSTART = new ComponentName(
            "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");

    /** The system screen where the user lets the app start on its own (MIUI's auto-start screen). */
    public static final Intent AUTOSTART_SETTINGS = new Intent().setComponent(MIUI_AUTOSTART);

    private NotificationIntents() {
    }

    /**
     * Whether the user has turned notification access on for this app.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Whether the feature flags make notification access a required permission.
     */
    public static boolean isNotificationAccessRequired(Context context) {
        return FeatureFlagsProvider.getFeatures(context).isPermissionsNotificationAccess();
    }

    /**
     * True on devices that also need their own auto-start permission before notification access
     * works, so onboarding shows the special notifications step.
     */
    public static boolean needsSpecialNotificationAccess(Context context) {
        if (!isXiaomi()) {
            return false;
        }
        Intent autostart = new Intent().setComponent(MIUI_AUTOSTART);
        return context.getPackageManager().resolveActivity(autostart, 0) != null;
    }

    /**
     * True while the battery optimization step is enabled and the app is not yet exempt.
     */
    public static boolean needsBatteryOptimizationStep() {
        Context context = WebPhoneApplication.getInstance();
        return FeatureFlagsProvider.getFeatures(context).isPermissionsBatteryOptimization()
                && !new PermissionChecker(context, FeatureFlagsProvider.getFeatures(context)).isBatteryOptimizationDisabled();
    }

    /**
     * True where the system blocks activity starts from the background even for an app with a
     * companion device (MIUI), so a permission request has to reach the user as a notification.
     */
    public static boolean isNotificationRequest() {
        return isXiaomi();
    }

    /**
     * Whether the platform has the screen-capture consent screen that mirroring starts with.
     */
    public static boolean isPlatformMirrorAvailable() {
        Context context = WebPhoneApplication.getInstance();
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return projectionManager != null
                && context.getPackageManager().resolveActivity(projectionManager.createScreenCaptureIntent(), 0) != null;
    }

    private static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
