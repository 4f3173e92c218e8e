/*
 * Lists SMS and messaging app packages and rejects every notification from them, because both
 * predicates are ConstantFilters.never. PACKAGE_NAMES is public, so other code can read the list.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class SmsFilter extends BaseNotificationFilter {

    /**
     * One entry is shared with PhoneFilter.PACKAGE_NAMES.
     */
    public static final String[] PACKAGE_NAMES = new String[]{
        "com.android.mms",
        "com.android.mms.service",
        "com.google.android.apps.messaging",
        "com.samsung.android.messaging",
        "com.sonyericsson.conversations",
        "com.promessage.message",
        "com.jb.gosms",
        "com.texty.sms",
        "com.moez.QKSMS",
        "com.mysms.android.sms",
        "com.handcent.app.nextsms",
        "com.klinker.android.evolve_sms",
        "com.p1.chompsms",
        "com.textra",
        "com.zui.mms"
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
