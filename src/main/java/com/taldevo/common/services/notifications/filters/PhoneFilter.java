/*
 * Covers dialer, contacts, telecom and messaging packages from several vendors. Both predicates
 * are ConstantFilters.never, so every notification from these packages is rejected.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class PhoneFilter extends BaseNotificationFilter {
    /**
     * The messaging entry here also appears in SmsFilter.PACKAGE_NAMES.
     */
    public static final String[] PACKAGE_NAMES = new String[]{
        "com.android.phone",
        "com.android.contacts",
        "com.android.dialer",
        "com.android.incallui",
        "com.google.android.dialer",
        "com.android.server.telecom",
        "com.samsung.android.contacts",
        "com.google.android.contacts",
        "com.samsung.android.messaging",
        "com.samsung.android.dialer",
        "com.sonymobile.android.dialer"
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
