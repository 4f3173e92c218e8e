/*
 * Wraps one source and hides notifications whose package the app filter marks as filtered. This
 * applies both to the list pulled through getNotifications and to posted events pushed through
 * onNotificationPosted. Removal events and all commands pass through unchanged, so a filtered
 * notification can still be cancelled or acted on by key, and its removal still reaches the
 * listener. The constructor makes this object the wrapped source's listener, and setListener must
 * be called before events arrive.
 */
package com.taldevo.common.services.notifications.missedcalls;

import android.util.Log;

import com.taldevo.common.services.appfilter.AppFilter2;
import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;

import java.util.ArrayList;
import java.util.List;

public class FilteredNotificationSource implements NotificationSource2, NotificationSourceListener {
    private static final String tag = "NotificationSourceFiltered";
    private final NotificationSource2 source;
    private NotificationSourceListener listener;
    private final AppFilter2 appFilter;

    public FilteredNotificationSource(NotificationSource2 source, AppFilter2 appFilter) {
        this.source = source;
        this.appFilter = appFilter;
        source.setListener(this);
    }

    @Override
    public void setListener(NotificationSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancelNotification(String notificationKey) {
        source.cancelNotification(notificationKey);
    }

    @Override
    public void invokeNotificationAction(String notificationKey) {
        source.invokeNotificationAction(notificationKey);
    }

    @Override
    public void onNotificationRemoved(NotificationProperty notification) {
        // Removals are not filtered, so the listener may get a removal for a notification it was
        // never shown as posted.
        listener.onNotificationRemoved(notification);
    }

    @Override
    public List<NotificationProperty> getNotifications() {
        List<NotificationProperty> notifications = source.getNotifications();
        List<NotificationProperty> filtered = new ArrayList<>();
        for (NotificationProperty notification : notifications) {
            // isFiltered is evaluated here only for the log line, and again below for the
            // decision.
            Log.d(tag, "getNotifications: " + notification.getPackageName() + ", filtered=" + appFilter.isFiltered(notification.getPackageName()));
            // Builds a new list of the entries whose package is not filtered; the wrapped source's
            // list is not changed.
            if (notification != null && !appFilter.isFiltered(notification.getPackageName())) {
                filtered.add(notification);
            }
        }
        return filtered;
    }

    @Override
    public void performAdditionalAction(String actionTypeId, boolean isResponseInput,
                                        NotificationEntry notificationEntry, INotificationActionCallback callback) {
        source.performAdditionalAction(actionTypeId, isResponseInput, notificationEntry, callback);
    }

    @Override
    public void onNotificationPosted(NotificationProperty notification) {
        // A filtered post is dropped after logging, and the listener never sees it.
        if (appFilter.isFiltered(notification.getPackageName())) {
            Log.d(tag, "Filtered notif from app " + notification.getPackageName());
            return;
        }
        listener.onNotificationPosted(notification);
    }
}
