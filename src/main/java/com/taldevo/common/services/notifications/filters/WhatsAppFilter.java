/*
 * Filter for the single listed package. The initial check is defaultFilter plus an importance
 * floor of low (or -1). The main check drops group summaries.
 */
package com.taldevo.common.services.notifications.filters;

import android.app.NotificationManager;
import android.os.Build;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class WhatsAppFilter extends BaseNotificationFilter {

    private static final String[] PACKAGE_NAMES = new String[]{"com.whatsapp"};

    @Override
    public String[] getPackageNames() {
        return PACKAGE_NAMES;
    }

    @Override
    public FilterPredicate<NotificationInfo> getInitialFilter() {
        return defaultFilter().and(NotificationFilters.minImportance(NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public FilterPredicate<NotificationInfo> getFilter() {
        // For example, a non-summary notification at low importance passes below API 26 but is
        // dropped on API 26 or later, where default importance is also required.
        if (Build.VERSION.SDK_INT < 26) {
            return NotificationFilters.isGroupSummary().negate();
        } else {
            return NotificationFilters.minImportance(NotificationManager.IMPORTANCE_DEFAULT)
                .and(NotificationFilters.isGroupSummary().negate());
        }
    }

}
