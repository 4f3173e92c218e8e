/*
 * Tells whether an aggregated missed call belongs to a given notification by building the call's
 * key with the shared keyFactory and comparing it to the notification's own key; removeSeenCalls
 * uses it to keep only notifications whose number still has undismissed calls.
 */
package com.taldevo.common.services.notifications.missedcalls;

import com.taldevo.common.services.notifications.NotificationProperty;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

final class MissedCallMatcher<T> implements Predicate<MissedCallsNotificationSource.AggregatedMissedCall> {
    final NotificationProperty notification;

    MissedCallMatcher(NotificationProperty notification) {
        this.notification = notification;
    }

    @Override
    public boolean test(@NotNull MissedCallsNotificationSource.AggregatedMissedCall callLogEntry) {
        String key = MissedCallsNotificationSource.keyFactory.keyFor(callLogEntry.getCall());
        return key.equals(this.notification.getKey());
    }
}
