package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class InstagramFilter extends BaseNotificationFilter {
    private static final String[] PACKAGE_NAMES = new String[]{"com.instagram.android"};
    public static final String DIRECT_CATEGORY = "ig_direct";

    private FilterPredicate<NotificationInfo> hasLargeIcon() {
        return notification -> notification.getLargeIcon() != null;
    }

    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return defaultFilter();
    }

    /**
     * Evaluated left to right as (channel id equals DIRECT_CATEGORY, or is null) and a large
     * icon is present. Reordering the calls changes the grouping.
     */
    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return NotificationFilters.byChannelId(DIRECT_CATEGORY)
                .or(NotificationFilters.byChannelId(null))
                .and(hasLargeIcon());
    }
}
