/*
 * Shared base for per-app filters. Each subclass names the packages it covers and supplies an
 * initial predicate, a main predicate and an optional transformer. The static helpers build common
 * predicates from NotificationFilters, which subclasses compose with and, or and negate.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

import java.util.function.Function;

public abstract class BaseNotificationFilter {

    private static final int STALE_MS = 5000;

    static FilterPredicate<NotificationInfo> defaultFilter() {
        return notifiedFilter(false);
    }

    /**
     * Rejects notifications for which isFlagSet reports the mask. The mask is 258 when the
     * argument is true and 2 otherwise.
     */
    static FilterPredicate<NotificationInfo> notifiedFilter(boolean isForegroundService) {
        return NotificationFilters.byFlag(isForegroundService ? 258 : 2).negate();
    }


    /**
     * Keeps a notification only if it has extras, meets the importance floor (or reports -1), is
     * not both ongoing and suppressed by its group, and is not stale. For example, an ongoing
     * notification whose group suppresses alerting is dropped, but an ongoing one without that
     * suppression passes.
     */
    static FilterPredicate<NotificationInfo> combinedFilter(int minimumImportance) {
        return NotificationFilters.hasExtras()
            .and(NotificationFilters.minImportance(minimumImportance))
            .and(NotificationFilters.isOngoing().negate().or(NotificationFilters.isSummaryHidden().negate()))
            .and(isStale().negate());
    }

    /**
     * Stale means alert-once and more than 5000 ms past when(). For example, when() 6 s ago gives
     * true. Notifications that aren't alert-once are never stale.
     */
    static FilterPredicate<NotificationInfo> isStale() {
        return notification -> notification.isOnlyAlertOnce() &&
            System.currentTimeMillis() - notification.when() > STALE_MS;
    }

    public abstract String[] getPackageNames();

    public abstract FilterPredicate<NotificationInfo> getInitialFilter();

    public abstract FilterPredicate<NotificationInfo> getFilter();

    /**
     * Returns null by default; GmailFilter overrides it.
     */
    public Function<NotificationInfo, NotificationInfo> getTransformer() {
        return null;
    }
}
