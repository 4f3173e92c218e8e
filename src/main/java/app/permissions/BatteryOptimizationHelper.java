/*
 * Decides whether the app may ask to be exempted from battery optimization, and builds intents for
 * the related settings screens. canRequestExemption combines three checks. The permission must be
 * declared in the manifest, as checked through PermissionChecker. The device must pass
 * DeviceFeatures.isSupported. The app must not already be exempt. On Android Q and later, at least
 * one companion Bluetooth association must also exist. Below API 23,
 * isIgnoringBatteryOptimizations and hasIgnoreBatteryPermission both return false, so an exemption
 * is never requestable there.
 */
package app.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.companion.CompanionStoreManager;
import app.log.Logger;

import app.util.DeviceFeatures;

public class BatteryOptimizationHelper {

    private static final String logTag = "d";

    /**
     * Opens the system app-details page for this package. NEW_TASK lets the intent be started from
     * a non-activity context.
     */
    public static Intent getAppDetailsIntent(final Context context) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Targets one vendor battery-usage screen by fixed package and class name. Returns null unless
     * that activity resolves on this device and is both exported and enabled, so callers must
     * handle the null.
     */
    public static Intent getBatteryUsageIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.usage.CheckableAppListActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
        if (activityInfo != null && activityInfo.exported && activityInfo.enabled) {
            return intent;
        }

        return null;
    }

    public static boolean isIgnoringBatteryOptimizations(final Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The SDK check comes first, so the API-23 PowerManager call is never reached on older
        // releases.
        return Build.VERSION.SDK_INT >= 23 && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Only checks that the permission is requested in this app's manifest, not that it has been
     * granted at run time.
     */
    public static boolean hasIgnoreBatteryPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return PermissionChecker.hasPermissions(context, new String[]{Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS});
        }
        return false;
    }

    public static boolean canRequestExemption(Context context) {
        // hasNoCompanionDevices is also evaluated inside isExemptionRequestable. Both calls must
        // return false for this to be true.
        return isExemptionRequestable(context) && !isIgnoringBatteryOptimizations(context) && !hasNoCompanionDevices(context);
    }

    public static boolean isExemptionRequestable(Context context) {
        return hasIgnoreBatteryPermission(context) && DeviceFeatures.isSupported() && !hasNoCompanionDevices(context);
    }

    /**
     * Returns true only on Q or later, when the companion store exists and has zero Bluetooth
     * associations. Below Q, and when the store throws IllegalStateException, it returns false, so
     * the companion condition does not block a request in those cases.
     */
    private static boolean hasNoCompanionDevices(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        try {
            CompanionStoreManager manager = CompanionStoreManager.getInstance(context);
            return manager.getBluetoothStore().getAssociations().size() == 0;
        } catch (IllegalStateException ignored) {
            Logger.debug(logTag, "companion device feature is not enabled");
        }

        return false;
    }
}
