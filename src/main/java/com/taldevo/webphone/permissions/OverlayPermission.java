/*
 * Tracks the system permission to draw overlay windows. The grant state is read live from
 * OverlayPermissions on every call, so nothing is cached, and a missing grant reads as Rejected. A
 * request opens the settings screen through the request router and starts an OverlayChecker run.
 * The checker's listener hides the router's screens and, on grant, notifies the pending watch
 * callback. Requests and callback swaps run on the handler thread, and requestInProgress turns a
 * repeat request into a recheck rather than a second checker run.
 */
package com.taldevo.webphone.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taldevo.webphone.reporting.ErrorReporter;

import lib.core.overlay.OverlayChecker;

import app.permissions.OverlayPermissions;
import app.permissions.PermissionManager;
import com.taldevo.webphone.permissions.request.PermissionRequestRouter;

/**
 * Watches for a system permission for displaying overlay windows.
 */
public class OverlayPermission implements PermissionManager.Permission2 {
    private final static String logTag = "f0";
    private final Context context;
    private final Handler handler;
    private final String permissionId;
    private final PermissionManager.PermissionPriority priority;
    /**
     * Set when a checker run starts and cleared by either listener outcome.
     */
    boolean requestInProgress;
    private PermissionManager.VoidCallback pendingCallback;
    private final OverlayChecker overlayController;
    private final PermissionRequestRouter overlayRequester;

    public OverlayPermission(Context context, PermissionRequestRouter overlayRequester, String permissionId, Looper handlerLooper, PermissionManager.PermissionPriority priority) {
        this.context = context;
        this.overlayRequester = overlayRequester;
        this.permissionId = permissionId;
        this.handler = new Handler(handlerLooper);
        this.overlayController = new OverlayChecker(context);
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
        // A missing grant is reported as Rejected, never as NotGranted.
        return !OverlayPermissions.isGranted(context) ? PermissionManager.GrantState.Rejected : PermissionManager.GrantState.Granted;
    }

    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        handler.post(() -> setPendingCallback(callback));
    }

    @Override
    public void request(PermissionManager.VoidCallback callback) {
        handler.post(() -> {
            requestPermission();
            // The callback fires right after the settings screen is launched, not after the user
            // decides.
            callback.call();
        });
    }

    @Override
    public void stopWatching() {
        // Stops only the checker.
        handler.post(this.overlayController::stop);
    }

    @Override
    public boolean getRefreshable() {
        return true;
    }

    private void setPendingCallback(PermissionManager.VoidCallback callback) {
        pendingCallback = callback;
    }

    private void requestPermission() {
        // The settings screen is shown on every request, including repeats while a check is
        // already running.
        showPermissionRequest();
        // While a check is running, a repeat request only asks the checker to recheck, and no
        // second listener is registered.
        if (requestInProgress) {
            overlayController.recheck();
        } else {
            requestInProgress = true;
            overlayController.startRequest(new OverlayChecker.OverlayListener() {
                @Override
                public void onDenied() {
                    overlayRequester.hideAll();
                    requestInProgress = false;
                }

                @Override
                public void onGranted() {
                    requestInProgress = false;
                    overlayRequester.hideAll();
                    // The flag is cleared before the callback, so a request triggered from the
                    // callback starts a fresh checker run rather than a recheck.
                    pendingCallback.call();
                }
            });
        }
    }

    private void showPermissionRequest() {
        final Intent intent = OverlayPermissions.getSettingsIntent(context);

        // A null intent means no settings activity was found. The error is logged and reported and
        // nothing is launched, but requestPermission still starts or rechecks the checker
        // afterwards.
        if (intent == null) {
            Log.e(logTag, "showPermissionRequest: Unable to find overlay permission activity");
            ErrorReporter.getInstance().captureMessage("Unable to find overlay permission activity");
        } else {
            overlayRequester.launch(intent);
        }
    }
}
