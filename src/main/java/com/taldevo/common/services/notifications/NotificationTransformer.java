/*
 * Turns one NotificationInfo into the one callers should use instead.
 */
package com.taldevo.common.services.notifications;

public interface NotificationTransformer {
    NotificationInfo transform(final NotificationInfo notificationInfo);
}
