/*
 * Filter for the single listed package that uses combinedFilter with a floor of 0. Any importance
 * of 0 or more, or -1, passes that part; the extras, ongoing and stale checks still apply.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class MessengerFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.facebook.orca"};


    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return defaultFilter();
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return combinedFilter(0);
    }
}
