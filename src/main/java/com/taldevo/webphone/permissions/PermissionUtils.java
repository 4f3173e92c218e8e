package com.taldevo.webphone.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.setup.PermissionChecker;

import app.log.Logger;
import app.permissions.PermissionManager;

public class PermissionUtils {

    private final static String logTag = "PermissioUtils";

    public interface GrantResultCallback {
        void onResult(boolean granted);
    }

    /**
     *
     * @param permissionManager the manager to use to check for permissions
     * @param feature the feature to check for permissions
     * @param callback called with whether all mandatory permissions have been granted
     */
    public static void checkFeatureGranted(PermissionManager permissionManager, Feature feature, GrantResultCallback callback) {
        permissionManager.getFeaturePermissions(feature.name(), permissionsState -> {
            for (PermissionManager.PermissionState state : permissionsState) {
                // Only Mandatory permissions can fail the check. An empty list, or one with only
                // optional permissions, yields true.
                if (state.grantState != PermissionManager.GrantState.Granted &&
                        state.priority == PermissionManager.PermissionPriority.Mandatory) {
                    Logger.debug(logTag, "permission: " + state.permissionId + " is not granted.");
                    callback.onResult(false);
                    return;
                }
            }
            callback.onResult(true);
            return;
        });
    }

    /**
     * permissions and grantResults are parallel arrays, as in onRequestPermissionsResult.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions, int[] grantResults) {
        for (int i=0; i<grantResults.length; ++i) {
            // A negative result is a denial (PERMISSION_DENIED is -1).
            if (grantResults[i] < 0) {
                // Returns true at the first denied permission whose rationale flag is false, and
                // false if there is none.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    // only if the `shouldShowRequestPermissionRationale` is true, we can ask the
                    // user again... otherwise the permission is denied forever
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The signature permission, declared in the manifest, under which the app's components send
     * and receive their broadcasts to each other.
     */
    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + ".permission.INTERNAL_BROADCAST";
    }

    /**
     * Whether every permission the feature flags make required is granted.
     */
    public static boolean hasRequiredPermissions(Context context) {
        return new PermissionChecker(context, FeatureFlagsProvider.getFeatures(context)).hasRequiredPermissions();
    }

    /**
     * Whether a required permission is not granted. With mandatoryOnly, a missing permission
     * counts only when the feature flags make the basic permissions mandatory.
     */
    public static boolean isPermissionMissing(Context context, boolean mandatoryOnly) {
        FeatureFlags features = FeatureFlagsProvider.getFeatures(context);
        PermissionChecker checker = new PermissionChecker(context, features);
        if (mandatoryOnly && !checker.isFeatureEnabled()) {
            return false;
        }
        return !checker.hasRequiredPermissions();
    }
}
