/*
 * Adapts the system NotificationListenerService into a notification source. It keeps a map from
 * key to StatusBarNotification, filled when getNotifications reads the active notifications and
 * when onNotificationPosted is called. The cancel, invoke and additional-action commands look up
 * that map; when the key is absent they only log, or report false to the callback.
 * onNotificationPosted and onNotificationRemoved are public entry points fed from outside, and
 * after their checks they forward the event to the listener, which must be set before events are
 * fed in. The state repository saves every notification read by getNotifications and is cleared on
 * removal.
 */
package com.taldevo.common.services.notifications.missedcalls;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationActionHandler;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationStateRepository;
import com.taldevo.common.services.notifications.icon.NotificationUtils;
import com.taldevo.common.services.notifications.icon.TopBarIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OsNotificationSource implements NotificationSource2 {
    private static final String tag = "NotificationSourceOs";

    /**
     * getNotifications stores entries under NotificationUtils.getStatusBarKey, while the event
     * methods use NotificationUtils.getNotificationKey. Entries are removed only in
     * onNotificationRemoved.
     */
    private HashMap<String, StatusBarNotification> notificationsByKey = new HashMap<>();
    private final Context context;
    private final NotificationListenerService listenerService;
    private final NotificationActionHandler actionHandler;
    private NotificationSourceListener listener;
    private final NotificationStateRepository tracker;

    public OsNotificationSource(Context context, NotificationListenerService listenerService,
                                NotificationActionHandler actionHandler, NotificationStateRepository tracker) {
        this.context = context;
        this.tracker = tracker;
        this.listenerService = listenerService;
        this.actionHandler = actionHandler;
    }

    @Override
    public void setListener(NotificationSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancelNotification(String notificationKey) {
        StatusBarNotification statusBarNotification = notificationsByKey.get(notificationKey);
        // Only keys present in the map are cancelled; any other key is logged and ignored.
        if (statusBarNotification == null) {
            Log.e(tag, "couldn't cancel notification of key " + notificationKey + " , couldn't find it in the cache");
            return;
        }

        // The map entry stays until onNotificationRemoved is called for this notification.
        listenerService.cancelNotification(notificationKey);
    }

    @Override
    public void invokeNotificationAction(String notificationKey) {
        StatusBarNotification notification =
                notificationsByKey.get(notificationKey);
        if (notification == null) {
            Log.e(tag, "invokeNotificationAction: error, failed to find notification " +
                    "with key:" + notificationKey);
            return;
        }

        Log.d(tag,
                "invokeNotificationAction: found notification with " +
                        "notificationKey " + notificationKey + " " +
                        "notification: " + notification + " " +
                        "content intent:" + notification.getNotification().contentIntent);

        // Without a content intent nothing is sent, and the notification is not cancelled.
        if (notification.getNotification().contentIntent == null) {
            Log.i(tag, "invokeNotificationAction: no content " + "intent found.");
            return;
        }

        // If the pending intent was cancelled, the method returns early, so the notification is
        // cancelled only after a successful send.
        try {
            notification.getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.d(tag, "invokeNotificationAction: pending intent canceled");
            return;
        }

        cancelNotification(notificationKey);
    }

    @Override
    public List<NotificationProperty> getNotifications() {
        // A null result is treated as no active notifications.
        StatusBarNotification[] activeNotifications = listenerService.getActiveNotifications();
        if (activeNotifications == null) return new ArrayList<>();

        List<NotificationProperty> notifications = new ArrayList<>();

        // Each call builds new NotificationProperty objects, each with a fresh TopBarIcon, and
        // refreshes the map and saved state; map entries for notifications that are no longer
        // active are not removed here.
        for (StatusBarNotification activeNotification : activeNotifications) {
            NotificationProperty notification = new NotificationProperty(
                    new TopBarIcon(context),
                    activeNotification);
            Log.d(tag, "getNotifications: adding " + notification);
            notifications.add(notification);
            notificationsByKey.put(NotificationUtils.getStatusBarKey(activeNotification),
                    activeNotification);

            tracker.saveState(notification);
        }

        return notifications;
    }

    @Override
    public void performAdditionalAction(String actionTypeId, boolean isResponseInput,
                                        NotificationEntry notificationEntry, INotificationActionCallback callback) {
        // actionTypeId is used as the map key for this lookup.
        StatusBarNotification statusBarNotification = notificationsByKey.get(actionTypeId);
        if (statusBarNotification == null) {
            Log.e(tag,
                    "onNotificationAdditionalAction: statusBarNotification is " +
                            "null - for notificationKey " + actionTypeId);
            try {
                // The caller is told false when the key is unknown; a RemoteException from the
                // callback is logged and swallowed.
                callback.onResult(false);
            } catch (RemoteException e) {
                Log.e(tag, "remote callback error: " + e.getMessage());
            }
            return;
        }

        Log.d(tag,
                "onNotificationAdditionalAction: found notification with " +
                        "notificationKey " + actionTypeId + " " +
                        "actionId: " + notificationEntry.getPriority() + " " +
                        "isWearable: " + isResponseInput + " " +
                        "notification: " + statusBarNotification + " " +
                        "content intent:" + statusBarNotification.getNotification().contentIntent);

        // The handler reports success through the lambda, which forwards it to the remote callback
        // and logs any RemoteException.
        this.actionHandler.getHandler().handleNotification(statusBarNotification, notificationEntry,
                isResponseInput, isSuccess -> {
                    try {
                        callback.onResult(isSuccess);
                    } catch (RemoteException e) {
                        Log.e(tag, "remote callback error: " + e.getMessage());
                    }
                });
    }

    public void onNotificationPosted(NotificationProperty notificationProperty) {
        String notificationKey = NotificationUtils.getNotificationKey(notificationProperty);
        // The notification is cached before the validity check, so one with invalid content can
        // still be cancelled or acted on by key, and its later removal is still forwarded.
        this.notificationsByKey.put(notificationKey, notificationProperty.getStatusBarNotification());

        if (!NotificationUtils.isContentValid(context, notificationProperty)) {
            Log.e(tag, "onNotificationPosted - aborting because notification " +
                    "fields aren't valid");
            return;
        }

        // Only notifications whose content passes the check reach the listener.
        listener.onNotificationPosted(notificationProperty);
    }

    public void onNotificationRemoved(NotificationProperty notificationProperty) {
        // Unknown keys are skipped, so the tracker is not cleared and the listener is not told.
        if (!notificationsByKey.containsKey(NotificationUtils.getNotificationKey(notificationProperty))) {
            Log.d(tag, "onNotificationRemoved: notification does not exist in cache, skipping");
            return;
        }

        tracker.clearState(notificationProperty);
        StatusBarNotification sbn =
                notificationsByKey.remove(
                        NotificationUtils.getNotificationKey(notificationProperty));
        // Because containsKey just succeeded, sbn is null only if a null StatusBarNotification was
        // stored under this key.
        if (sbn == null) {
            Log.e(tag, "onNotificationRemoved: notification was not added before, not sending " +
                    "notification remove event");
            return;
        }

        Log.d(tag, "onNotificationRemoved: " + notificationProperty + ", " + "notifications " +
                "map size - " + notificationsByKey.size());
        listener.onNotificationRemoved(notificationProperty);
    }
}
