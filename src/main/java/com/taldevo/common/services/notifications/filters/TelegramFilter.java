/*
 * Filter for the single listed package. The initial check is defaultFilter. The main check,
 * described inside getFilter, uses the default importance floor; unlike combinedFilter, it drops
 * group summaries and has no ongoing test.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.NotificationManager;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class TelegramFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"org.telegram.messenger"};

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
        // Keeps notifications that pass hasExtras, aren't group summaries, have default
        // importance or above (or -1), and aren't stale.
        return NotificationFilters.hasExtras().
            and(NotificationFilters.isGroupSummary().negate())
            .and(NotificationFilters.minImportance(NotificationManager.IMPORTANCE_DEFAULT))
            .and(isStale().negate());
    }
}
