/*
 * Rejects every notification from the system package and the settings package, because both the
 * initial and the main predicate are ConstantFilters.never.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class SettingsFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{
        "android",
        "com.android.settings"
    };

    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return ConstantFilters.never();
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return ConstantFilters.never();
    }
}
