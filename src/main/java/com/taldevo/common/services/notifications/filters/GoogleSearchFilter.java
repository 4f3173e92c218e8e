/*
 * Filter for the single listed package, with an importance floor supplied to the constructor. The
 * initial check is notifiedFilter(false), which is the same as defaultFilter. The main check is
 * combinedFilter with that floor.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class GoogleSearchFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.google.android.googlequicksearchbox"};
    private final int flags;

    public GoogleSearchFilter(int flags) {
        // Passed to combinedFilter as the minimum importance.
        this.flags = flags;
    }

    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return notifiedFilter(false);
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return combinedFilter(this.flags);
    }
}
