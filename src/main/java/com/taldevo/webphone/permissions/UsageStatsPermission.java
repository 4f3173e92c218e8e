/*
 * Reports whether the app may read usage stats. It checks the app-op mode for the app's own uid
 * and package, and falls back to the PACKAGE_USAGE_STATS permission when the mode is default.
 * Watching registers an AppOpsManager mode listener that calls the callback on any change, and
 * stopWatching removes that listener. A request opens the usage access settings screen on the
 * handler thread. It tries the screen for this package first and, if no activity handles that, the
 * general list.
 */
package com.taldevo.webphone.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import app.log.Logger;
import app.permissions.PermissionManager;

/**
 * Watches for the system permission for reading usage stats.
 */
public class UsageStatsPermission implements PermissionManager.Permission2 {
    private final static String logTag = "UsageStatsPermission";

    private final Context context;
    private final Handler handler;
    private final String permissionId;
    private final PermissionManager.PermissionPriority priority;
    /**
     * Fetched once in the constructor and shared by getGrantState, watch and stopWatching.
     */
    private AppOpsManager appOps;
    /**
     * Holds only the latest listener; another watch call replaces the reference, and stopWatching
     * removes whatever is held.
     */
    private AppOpsManager.OnOpChangedListener modeListener;

    public UsageStatsPermission(Context context, String permissionId, PermissionManager.PermissionPriority priority, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);

        this.appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        this.permissionId = permissionId;
        this.priority = priority;
    }

    @Override
    public String getId() {
        return permissionId;
    }

    @Override
    public PermissionManager.PermissionPriority getPriority() {
        return priority;
    }

    @Override
    public PermissionManager.GrantState getGrantState() {

        int mode;
        // Both branches return the mode without throwing; Q and later use the unsafeCheckOpNoThrow
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = this.appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        } else {
            mode = this.appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        }

        // Example: MODE_ALLOWED gives Granted; MODE_DEFAULT gives Granted only if the manifest
        // permission check passes; MODE_IGNORED or MODE_ERRORED give NotGranted whatever the
        // permission says.
        boolean granted = (mode == AppOpsManager.MODE_ALLOWED) || ((mode == AppOpsManager.MODE_DEFAULT) && (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED));
        Logger.debug(logTag, "isUsageStatsPermissionGranted: " + granted);

        return granted ? PermissionManager.GrantState.Granted : PermissionManager.GrantState.NotGranted;
    }

    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        // Ignores the op and package arguments and notifies on every change; it runs where
        // AppOpsManager delivers it, not on the handler.
        modeListener = (op, packageName) -> {
            Logger.debug(logTag, "usage stats permission changed");
            callback.call();
        };

        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(), modeListener);
    }

    @Override
    public void request(PermissionManager.VoidCallback callback) {
        handler.post(() -> openUsageAccessSettings(callback));
    }

    private void openUsageAccessSettings(PermissionManager.VoidCallback callback) {
        // Tries the package-specific screen first; if no activity resolves it, retries without
        // data to open the general usage access list.
        try {
            launchSettingsFor(context.getPackageName());
        } catch (ActivityNotFoundException e) {
            launchSettingsFor(null);
        }
        // Called right after the launch, whichever screen opened.
        callback.call();
    }

    private void launchSettingsFor(String packageName) {
        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (packageName != null) {
            usageAccessIntent.setData(Uri.parse("package:" + packageName));
        }
        usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(usageAccessIntent);
    }

    @Override
    public void stopWatching() {
        appOps.stopWatchingMode(modeListener);
    }

    @Override
    public boolean getRefreshable() {
        return true;
    }
}
