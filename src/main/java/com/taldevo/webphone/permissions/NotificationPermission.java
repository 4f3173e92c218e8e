/*
 * Tracks whether the app's notification listener service is running, and treats that as
 * notification access being granted. Two channels feed the state. One is broadcasts announcing the
 * service going up or down, received on the handler's looper. The other is a Messenger whose
 * binder is sent out in a status broadcast, so the service can reply with message code 100. Both
 * channels set the atomic state and invoke the pending callback on the handler thread, the same
 * thread that watch, request and stopWatching post to. Requesting access reports a toggle action
 * to the result listener and opens a troubleshooting screen.
 */
package com.taldevo.webphone.permissions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.core.content.ContextCompat;

import com.taldevo.webphone.helpers.IntentFactory;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.services.notifications.NotificationListenerService;

import lib.core.backend.features.events.ResultListener;

import app.common.util.BundleUtils;
import app.log.Logger;
import app.permissions.PermissionManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A `Permission` that handles the notifications permission.
 */
public class NotificationPermission implements PermissionManager.Permission2 {
    private static final String logTag = "NotificationsPermission";
    private final Context context;
    private final Handler handler;
    private final PermissionManager.PermissionPriority priority;
    private final String permissionId;
    /**
     * Starts NotGranted and becomes Granted only when the service reports in; getGrantState may
     * read it from any thread.
     */
    private AtomicReference<PermissionManager.GrantState> state;
    private PermissionManager.VoidCallback pendingCallback;
    /**
     * Told setActive(true) when the service comes up, and receives a TOGGLE report on each
     * request.
     */
    private ResultListener store;
    /**
     * Wraps the handler, so a reply sent by the service lands in handleMessage on the same looper.
     */
    private Messenger messenger;

    /**
     * Initialize a new `NotificationPermission` instance.
     * @param context the context to use
     * @param permissionId the ID of the permission
     * @param priority the priority of the permission
     * @param store the results listener
     */
    public NotificationPermission(Context context , String permissionId, PermissionManager.PermissionPriority priority, ResultListener store, Looper looper) {
        this.context = context;
        this.permissionId = permissionId;
        this.priority = priority;
        // The handler must exist before the messenger wraps it and before init registers the
        // receiver with it.
        handler = new NotificationMessageHandler(looper);
        messenger = new Messenger(handler);
        state = new AtomicReference<>(PermissionManager.GrantState.NotGranted);
        this.store = store;
        // Runs last because it uses the handler, messenger and store; no broadcast or reply can
        // arrive before this point.
        init();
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
        return state.get();
    }

    @Override
    public void watch(PermissionManager.VoidCallback callback) {
        // Posted so the callback is swapped on the same looper that later invokes it.
        handler.post(() -> setPendingCallback(callback));
    }

    @Override
    public void request(PermissionManager.VoidCallback callback) {
        handler.post(() -> openNotificationSettings(callback));
    }

    @Override
    public void stopWatching() {
        // Only the broadcast receiver is removed; the pending callback is left in place.
        handler.post(this::unregister);
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    private class NotificationMessageHandler extends Handler {
        NotificationMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any code other than 100 falls through to the base Handler implementation.
            switch (msg.what) {
                // status OK reported by the listener service
                case 100:
                    Logger.debug(logTag,
                            "got NotificationListenerService.Messages.MSG_STATUS_OK.");
                    // Unlike the UP broadcast, this path does not call store.setActive.
                    state.set(PermissionManager.GrantState.Granted);
                    if (pendingCallback != null) {
                        pendingCallback.call();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // listen for the `NotificationListenerService` state changes
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped here, because the equals checks below would
            // throw on a null action.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_UP)) {
                Logger.debug(logTag,
                        "got ACTION_NOTIFICATION_LISTENER_SERVICE_UP");
                store.setActive(true);
                state.set(PermissionManager.GrantState.Granted);
                if (pendingCallback != null) {
                    pendingCallback.call();
                }
            }

            if (intent.getAction().equals(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN)) {
                Logger.debug(logTag,
                        "got ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN");
                // DOWN changes only the grant state; the store is not told anything.
                state.set(PermissionManager.GrantState.NotGranted);
                if (pendingCallback != null) {
                    pendingCallback.call();
                }
            }
        }
    };

    private void init() {
        // listen for the `NotificationListenerService` state changes
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_UP);
        stateFilter.addAction(NotificationListenerService.ACTION_NOTIFICATION_LISTENER_SERVICE_DOWN);
        // A registration failure is logged and reported but not rethrown, so construction still
        // completes and the status broadcast below is still sent.
        try {
            // Senders must hold the signature permission, and delivery goes to the handler so
            // events share the looper with watch and request. Only this app sends them (API 34
            // requires the exported flag).
            ContextCompat.registerReceiver(context, stateReceiver,
                    stateFilter,PermissionUtils.getBroadcastPermission(context),handler, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "register permission receiver: " + e.getMessage());
            ErrorReporter.getInstance().captureMessage(e.getMessage());
        }

        // wait for the service to report via `messenger` that it has been successfully started
        Bundle args = new Bundle();
        // The messenger binder travels inside a Bundle under "messenger", nested in the intent
        // extra "messenger_bundle"; the receiving side has to unpack both keys.
        BundleUtils.putBinder(args, "messenger", messenger.getBinder());
        Intent initIntent = new Intent(NotificationListenerService.ACTION_STATUS);
        // setPackage limits delivery to this app's own components, and the permission argument
        // additionally requires receivers to hold the internal broadcast permission.
        initIntent.setPackage(context.getPackageName());
        initIntent.putExtra("messenger_bundle", args);
        context.sendBroadcast(initIntent,
                PermissionUtils.getBroadcastPermission(context));
    }

    private void setPendingCallback(PermissionManager.VoidCallback callback) {
        pendingCallback = callback;
    }

    private void openNotificationSettings(PermissionManager.VoidCallback callback) {
        // Reported on the handler thread before the screen is launched.
        store.report(ResultListener.Action.TOGGLE);
        Intent intent = IntentFactory.createNotificationTroubleshootIntent(context);
        // setFlags replaces any flags IntentFactory may have set, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        callback.call();
    }

    private void unregister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example after a failed registration in init or a second
            // stopWatching. The exception is caught and reported.
            context.unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException ex) {
            Logger.error(logTag, "unregistered permission receiver: " + ex.getMessage());
            ErrorReporter.getInstance().captureMessage(ex.getMessage());
        }
    }
}
