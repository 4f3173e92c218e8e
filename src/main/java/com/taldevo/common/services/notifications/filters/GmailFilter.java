/*
 * Filter for the single listed package. The initial check is defaultFilter and the main check is
 * described on getFilter. Kept notifications go through ClearActionsFunction, which empties their
 * wearable actions.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

import java.util.function.Function;

public class GmailFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.google.android.gm"};
    /**
     * Used both as the rank cutoff in lowWeightFilter and as the importance floor in getFilter.
     */
    private static final int MIN_WEIGHT = 2;

    private static FilterPredicate<NotificationInfo> lowWeightFilter() {
        // True for a rank below 2, including negative ranks; a rank of 2 or more gives false.
        return notificationInfo -> notificationInfo.getRank() < MIN_WEIGHT;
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
     * Keeps a notification only if it isn't a group summary, has importance 2 or above (or -1),
     * and hasExtras holds.
     */
    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        return NotificationFilters.isGroupSummary().negate()
            .and(NotificationFilters.minImportance(MIN_WEIGHT))
            .and(NotificationFilters.hasExtras());
    }

    @Override
    public Function<NotificationInfo, NotificationInfo> getTransformer() {
        return ClearActionsFunction.INSTANCE;
    }
}
