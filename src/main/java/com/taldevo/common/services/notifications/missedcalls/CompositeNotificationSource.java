/*
 * Puts several notification sources behind one source. Commands such as cancel, invoke and
 * additional actions go to every wrapped source, and getNotifications merges all their lists into
 * one list sorted by when(). The constructor registers this object as the listener of each wrapped
 * source, so their posted and removed events are relayed to the single listener given later
 * through setListener. setListener must be called before any wrapped source reports an event,
 * because the relay methods use listener without a null check.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.INotificationActionCallback;

import java.util.ArrayList;
import java.util.List;

public class CompositeNotificationSource implements NotificationSource2, NotificationSourceListener {
    private final NotificationSource2[] sources;
    private NotificationSourceListener listener;

    public CompositeNotificationSource(NotificationSource2[] sources) {
        this.sources = sources;
        for (NotificationSource2 source : this.sources) {
            source.setListener(this);
        }
    }

    @Override
    public void setListener(NotificationSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancelNotification(String notificationKey) {
        // The key goes to every wrapped source, not only the one that produced the notification.
        for (NotificationSource2 source : sources) {
            source.cancelNotification(notificationKey);
        }
    }

    @Override
    public void invokeNotificationAction(String notificationKey) {
        for (NotificationSource2 source : sources) {
            source.invokeNotificationAction(notificationKey);
        }
    }

    @Override
    public void onNotificationRemoved(NotificationProperty notification) {
        listener.onNotificationRemoved(notification);
    }

    @Override
    public List<NotificationProperty> getNotifications() {
        List<NotificationProperty> list = new ArrayList<>();
        for (NotificationSource2 source : sources) {
            list.addAll(source.getNotifications());
        }
        // Sorts ascending by when(), so the oldest notification comes first; ArrayList sorting is
        // stable, so entries with equal times keep the order in which the sources were merged.
        list.sort((a, b) -> Long.compare(a.when(), b.when()));
        return list;
    }

    @Override
    public void performAdditionalAction(String actionTypeId, boolean isResponseInput,
                                        NotificationEntry notificationEntry, INotificationActionCallback callback) {
        // Each source receives the same callback object.
        for (NotificationSource2 source : sources) {
            source.performAdditionalAction(actionTypeId, isResponseInput, notificationEntry, callback);
        }
    }

    @Override
    public void onNotificationPosted(NotificationProperty notification) {
        listener.onNotificationPosted(notification);
    }
}
