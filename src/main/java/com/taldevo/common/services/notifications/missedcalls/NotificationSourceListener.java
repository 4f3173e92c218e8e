/*
 * Receives notifications from a source as they are posted to it or removed from it.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.NotificationProperty;

public interface NotificationSourceListener {
    void onNotificationRemoved(NotificationProperty notification);

    void onNotificationPosted(NotificationProperty notification);
}
