/*
 * Decides whether a notification matches by picking a predicate for its package name and testing
 * the notification with it. Packages with no entry, or an entry mapped to null, use the default
 * predicate. For example, with {"a": null} a notification from "a" is tested by the default. If
 * the default is null, any fallback makes matches throw NullPointerException.
 */
package com.taldevo.common.services.notifications;

import app.notification.bundle.FilterPredicate;

import java.util.HashMap;
import java.util.Map;

public class PackageNotificationFilter implements NotificationMatcher {
    private FilterPredicate<NotificationInfo> defaultFilter;
    private Map<String, FilterPredicate<NotificationInfo>> packageFilters;

    public PackageNotificationFilter(
        Map<String, FilterPredicate<NotificationInfo>> packageFilters,
        FilterPredicate<NotificationInfo> defaultFilter
    ) {
        this.packageFilters = packageFilters;
        // A null map becomes an empty one, so every package then uses the default. A non-null map
        // is kept by reference, and later changes to it affect matching.
        if (packageFilters == null) {
            this.packageFilters = new HashMap<>();
        }
        this.defaultFilter = defaultFilter;
    }

    @Override
    public boolean matches(NotificationInfo notificationInfo) {
        FilterPredicate<NotificationInfo> mediaNotificationInfoFilterPredicate;
        String packageName = notificationInfo.getPackageName();
        if (this.packageFilters.containsKey(packageName)) {
            mediaNotificationInfoFilterPredicate = packageFilters.get(packageName);
            if (mediaNotificationInfoFilterPredicate == null) {
                mediaNotificationInfoFilterPredicate = this.defaultFilter;
            }
        } else {
            mediaNotificationInfoFilterPredicate = this.defaultFilter;
        }
        // The chosen predicate's result is returned as is; this class adds no rule of its own.
        return mediaNotificationInfoFilterPredicate.test(notificationInfo);
    }
}
