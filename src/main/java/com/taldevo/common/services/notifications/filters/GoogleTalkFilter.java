/*
 * Filter for the single listed package. The main check keeps notifications at low importance or
 * above (or -1) that are neither stale nor group summaries. Unlike combinedFilter, it does not
 * require extras.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.NotificationManager;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class GoogleTalkFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.google.android.talk"};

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
        return NotificationFilters.minImportance(NotificationManager.IMPORTANCE_LOW)
            .and(isStale().negate())
            .and(NotificationFilters.isGroupSummary().negate());
    }
}
