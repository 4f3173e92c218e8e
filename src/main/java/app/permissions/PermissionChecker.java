/*
 * Checks whether permissions are declared in this app's manifest. The requested-permission list is
 * read from the package manager once and then kept in a static set shared by all callers. Reads of
 * that set are guarded by a single lock.
 */
package app.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.Logger;

import java.util.Arrays;
import java.util.HashSet;

public class PermissionChecker {
    private static final String logTag = "a";

    /**
     * Null until the first call to loadManifestPermissions. After that it stays set for the life
     * of the process.
     */
    private static HashSet<String> cachedPermissions = null;
    private static final Object lock = new Object();

    private static HashSet<String> loadManifestPermissions(Context context) {
        synchronized (lock) {
            if (cachedPermissions != null) {
                return cachedPermissions;
            }

            // The empty set is assigned before the lookup. If the lookup throws or returns no
            // permissions, this empty set stays cached, and every later hasPermissions call with a
            // non-empty array returns false.
            cachedPermissions = new HashSet<>();

            String[] permissions;
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                permissions = packageInfo.requestedPermissions;
            } catch (Exception e) {
                Logger.error(logTag, "ERROR: Failed to retrieve permissions from manifest: " + e);
                return cachedPermissions;
            }

            if (permissions == null) {
                return cachedPermissions;
            }

            cachedPermissions.addAll(Arrays.asList(permissions));

            return cachedPermissions;
        }
    }

    /**
     * Returns true only if every id is present. It stops and returns false at the first missing
     * one. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        HashSet<String> manifestPermissions = loadManifestPermissions(context);

        for (String permission : permissions) {
            if (!manifestPermissions.contains(permission)) {
                Logger.debug(logTag, "Permission: '" + permission + "' not found in manifest");
                return false;
            }
        }

        return true;
    }
}
