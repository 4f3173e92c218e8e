package com.taldevo.webphone.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import app.log.Logger;
import app.permissions.PermissionManager;

/**
 * Watches for a system permission for altering system settings.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class WriteSettingsPermission implements PermissionManager.Permission2 {

    private final static String logTag = "h0";
    private final Context context;
    private final Handler handler;
    private final String permissionId;
    private final PermissionManager.PermissionPriority priority;
    private AppOpsManager appOps;
    private AppOpsManager.OnOpChangedListener modeListener;

    /**
     * Initialize a new `WriteSettingsPermission` instance.
     *
     * @param context the context to use
     * @param permissionId the ID of the permission
     * @param priority the priority of the permission
     * @param looper the looper to use to handle permission requests
     */
    public WriteSettingsPermission(Context context, String permissionId, PermissionManager.PermissionPriority priority, Looper looper) {
        // Keeps the application context so no Activity is held; for the same reason, starting
        // activities needs NEW_TASK.
        this.context = context.getApplicationContext();
        this.appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
        this.permissionId = permissionId;
        this.priority = priority;
        this.handler = new Handler(looper);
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
        // Settings.System.canWrite exists from API 23 on, hence the RequiresApi on the class.
        if (Settings.System.canWrite(context)) {
            return PermissionManager.GrantState.Granted;
        } else {
            return PermissionManager.GrantState.NotGranted;
        }
    }

    /**
     *
     * @param callback called when granted permission state has changed
     */
    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        // Each call replaces modeListener, so stopWatching can stop only the latest listener.
        // Unlike request, this is not posted to the handler.
        this.modeListener = (op, packageName) -> {
            Logger.debug(logTag, "system settings permission changed");
            callback.call();
        };

        // Fires when the write-settings op changes for this package.
        this.appOps.startWatchingMode("android:write_settings", context.getPackageName(), this.modeListener);
    }

    /**
     * Open the system `WRITE_SETTINGS` permission request.
     *
     * @param callback called when the permission was requested
     */
    @Override
    public void request(PermissionManager.VoidCallback callback) {
        handler.post(() -> openWriteSettings(callback));
    }

    private void openWriteSettings(PermissionManager.VoidCallback callback) {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens the screen for this app rather than the full list.
        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
        // Called once the screen is launched, not when access is granted.
        callback.call();
    }

    /**
     * Stop listening for permission changes. Should be called to release all listeners.
     */
    @Override
    public void stopWatching() {
        this.appOps.stopWatchingMode(this.modeListener);
    }

    @Override
    public boolean getRefreshable() {
        // Refreshable because canWrite is read live on each call.
        return true;
    }
}
