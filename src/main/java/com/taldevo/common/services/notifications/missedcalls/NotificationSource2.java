/*
 * Contract shared by the sources in this package: a listener that receives posted and removed
 * events, commands addressed by notification key, a pull of the current notifications, and an
 * additional action whose result comes back through a callback.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.INotificationActionCallback;
import com.taldevo.common.services.notifications.NotificationEntry;
import com.taldevo.common.services.notifications.NotificationProperty;

import java.util.List;

public interface NotificationSource2 {
    void setListener(NotificationSourceListener listener);

    void cancelNotification(String notificationKey);

    void invokeNotificationAction(String notificationKey);

    List<NotificationProperty> getNotifications();

    void performAdditionalAction(String actionTypeId,
                                 boolean isResponseInput, NotificationEntry notificationEntry, INotificationActionCallback callback);
}
