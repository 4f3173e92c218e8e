/*
 * Filter for the single listed package. The initial check is the base defaultFilter. The main
 * check keeps high-importance notifications that pass combinedFilter, and also keeps
 * message-category ones at default importance or above.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.Notification;
import android.app.NotificationManager;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class FacebookFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.facebook.katana"};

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
        // For example, a message-category notification at default importance fails the first
        // branch but passes the second.
        return combinedFilter(NotificationManager.IMPORTANCE_HIGH)
            .or(NotificationFilters.byCategory(Notification.CATEGORY_MESSAGE)
                .and(combinedFilter(NotificationManager.IMPORTANCE_DEFAULT)));
    }
}
