/*
 * Reports whether the accessibility input service is registered in the ServiceLocator as a grant
 * state, and opens a screen where the user can enable it. The constructor seeds the state from a
 * direct lookup and subscribes as a locator listener. Later register and unregister events for
 * InputService flip the state and fire the watch callback. Watch, request, stopWatching and the
 * listener-driven state changes are all posted to one handler, so the pending callback is read and
 * written only on that looper's thread. The atomic state can be read from any thread.
 */
package com.taldevo.webphone.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taldevo.webphone.setup.SetupState;

import app.permissions.PermissionManager;
import input.accessibility.InputService;
import com.taldevo.webphone.core.util.locator.ServiceLocator;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Watches for the accessibility input service becoming available.
 */
public class AccessibilityPermission implements PermissionManager.Permission2, ServiceLocator.ServiceListener {

    private final Context context;
    private final Handler handler;
    private final String permissionId;
    private final PermissionManager.PermissionPriority priority;
    /**
     * Atomic so that getGrantState, which may run off the handler thread, sees the writes made on
     * it.
     */
    private AtomicReference<PermissionManager.GrantState> state;
    /**
     * Set by watch and cleared by stopWatching; while null, state changes are recorded but nobody
     * is notified.
     */
    private PermissionManager.VoidCallback pendingCallback;

    /**
     * Initialize a new `AccessibilityPermission` instance.
     *
     * @param context the context to use
     * @param permissionId the ID of the permission
     * @param priority the priority of the permission
     * @param looper the looper to use to handle permission requests
     */
    public AccessibilityPermission(Context context, String permissionId, PermissionManager.PermissionPriority priority, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
        this.permissionId = permissionId;
        this.priority = priority;
        this.state = new AtomicReference<>(PermissionManager.GrantState.NotGranted);
        // Called last so every field is assigned before the locator can deliver an event to this
        // listener.
        this.register();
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
        return this.state.get();
    }

    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        handler.post(() -> setPendingCallback(callback));
    }

    /**
     * The callback fires on every registration event, even when the state was already Granted, so
     * two registrations notify twice.
     */
    private void markGranted() {
        this.state.set(PermissionManager.GrantState.Granted);
        if (pendingCallback != null) {
            pendingCallback.call();
        }
    }

    private void markNotGranted() {
        this.state.set(PermissionManager.GrantState.NotGranted);
        if (pendingCallback != null) {
            pendingCallback.call();
        }
    }

    private void setPendingCallback(PermissionManager.VoidCallback callback) {
        this.pendingCallback = callback;
    }

    /**
     * Open the accessibility permission request screen.
     *
     * @param callback called when the permission was requested
     */
    @Override
    public void request(PermissionManager.VoidCallback callback) {
        // The callback reports only that the screen was launched; the grant itself arrives later
        // through onServiceRegistered.
        handler.post(() -> openAccessibilitySettings(callback));
    }

    private void openAccessibilitySettings(PermissionManager.VoidCallback callback) {
        SetupState setupState = new SetupState();
        Intent settingsIntent = new Intent(context, AccessibilityPermissionRequestActivity.class);
        // A fresh SetupState is attached on each request, and NEW_TASK is needed because the
        // context may not be an activity.
        settingsIntent.putExtra("setupState", setupState);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settingsIntent);
        callback.call();
    }

    /**
     * Stop listening for permission changes. Should be called to release all listeners.
     */
    @Override
    public void stopWatching() {
        handler.post(this::unregisterListener);
    }

    private void unregisterListener() {
        ServiceLocator.getInstance().unregisterListener(this);
        // Clearing the callback here also silences any markGranted or markNotGranted already
        // queued behind this on the handler.
        pendingCallback = null;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public void onServiceRegistered(Class<?> serviceKey) {
        // Identity comparison on Class objects; events for any other service key are ignored.
        if (serviceKey != InputService.class) {
            return;
        }

        handler.post(this::markGranted);
    }

    @Override
    public void onServiceUnregistered(Class<?> serviceKey) {
        if (serviceKey != InputService.class) {
            return;
        }

        handler.post(this::markNotGranted);
    }

    public void register() {
        // A registered InputService instance means Granted, and a null lookup means NotGranted.
        this.state.set(ServiceLocator.getInstance().get(InputService.class) != null ? PermissionManager.GrantState.Granted: PermissionManager.GrantState.NotGranted);
        ServiceLocator.getInstance().registerListener(this);
    }
}
