/*
 * Wraps one source and passes each notification through the transformer, both in the list from
 * getNotifications and in posted events, casting the result back to NotificationProperty. Removal
 * events and all commands go to or come from the wrapped source unchanged, so keys refer to the
 * wrapped source's notifications. The constructor makes this object the wrapped source's listener,
 * and setListener must be called before events arrive.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;
import com.taldevo.common.services.notifications.NotificationTransformer;

import java.util.List;
import java.util.stream.Collectors;

public class TransformedNotificationSource implements NotificationSource2, NotificationSourceListener {
    private static final String tag = "NotificationSourceTransformer";
    private final NotificationSource2 source;
    private final NotificationTransformer transformer;
    private NotificationSourceListener listener;

    public TransformedNotificationSource(NotificationTransformer transformer, NotificationSource2 source) {
        this.source = source;
        this.transformer = transformer;
        source.setListener(this);
    }

    private NotificationProperty transform(NotificationProperty notification) {
        // The cast throws ClassCastException if the transformer returns anything other than a
        // NotificationProperty.
        return (NotificationProperty) transformer.transform(notification);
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
        // Removed notifications are not transformed, so the listener receives the object as the
        // wrapped source sent it.
        listener.onNotificationRemoved(notification);
    }

    @Override
    public List<NotificationProperty> getNotifications() {
        // Builds a new list in the wrapped source's order, with each element transformed.
        return source.getNotifications().stream().map(notification -> transform(notification)).collect(Collectors.toList());
    }

    @Override
    public void performAdditionalAction(String actionTypeId, boolean isResponseInput,
                                        NotificationEntry notificationEntry, INotificationActionCallback callback) {
        source.performAdditionalAction(actionTypeId, isResponseInput, notificationEntry, callback);
    }

    @Override
    public void onNotificationPosted(NotificationProperty notification) {
        // Applies the same transform and cast as transform(), written inline.
        listener.onNotificationPosted((NotificationProperty) transformer.transform(notification));
    }
}
