/*
 * Filter for the single listed package. It passes the initial stage only when isFlagSet(256) holds
 * and accepts everything at the main stage.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class WeChatFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.tencent.mm"};

    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return NotificationFilters.byFlag(256);
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return ConstantFilters.always();
    }
}
