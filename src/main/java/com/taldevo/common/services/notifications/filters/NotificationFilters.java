/*
 * Factory of single-condition predicates over NotificationInfo, which the per-app filters chain
 * with and, or and negate. Each call returns a new lambda that reads one accessor when tested, so
 * the result reflects the notification's state at test time.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class NotificationFilters {

    public static FilterPredicate<NotificationInfo> byCategory(@NonNull String category) {
        // The category argument is the receiver of equals, so a notification with a null category
        // never matches.
        return notification -> category.equals(notification.getCategory());
    }

    /**
     * A null channelId selects notifications whose channel id is null. A non-null id is compared
     * with equals, so a null channel id never matches it.
     */
    public static FilterPredicate<NotificationInfo> byChannelId(@Nullable String channelId) {
        return channelId == null ? notification -> notification.getChannelId() == null :
            notification -> channelId.equals(notification.getChannelId());
    }

    public static FilterPredicate<NotificationInfo> byFlag(int flag) {
        // Delegates entirely to isFlagSet with the given mask.
        return notification ->
            notification.isFlagSet(flag);
    }

    public static FilterPredicate<NotificationInfo> isOngoing() {
        return notification -> notification.isFlagSet(Notification.FLAG_ONGOING_EVENT);
    }

    public static FilterPredicate<NotificationInfo> hasExtras() {
        return notification -> notification.hasExtras();
    }

    public static FilterPredicate<NotificationInfo> minImportance(int importance) {
        // An importance of -1 passes any floor; otherwise the importance must reach the floor. For
        // example, floor 3 with importance 2 gives false, and importance 3 gives true.
        return notification -> notification.getImportance() == -1
            || notification.getImportance() >= importance;
    }

    public static FilterPredicate<NotificationInfo> isGroupSummary() {
        return notification -> notification.isGroupSummary();
    }

    public static FilterPredicate<NotificationInfo> isSummaryHidden() {
        // Reads isAlertingSuppressedByGroup.
        return notification -> notification.isAlertingSuppressedByGroup();
    }
}
