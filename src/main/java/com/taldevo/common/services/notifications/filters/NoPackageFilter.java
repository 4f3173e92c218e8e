/*
 * Filter with an empty package list and an importance floor given at construction. The initial
 * check is defaultFilter and the main check is combinedFilter with that floor.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class NoPackageFilter extends BaseNotificationFilter {

    private int flags;

    public NoPackageFilter(int flags) {
        this.flags = flags;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return defaultFilter();
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return combinedFilter(flags);
    }

    @Override
    public String[] getPackageNames() {
        return new String[0];
    }


}
