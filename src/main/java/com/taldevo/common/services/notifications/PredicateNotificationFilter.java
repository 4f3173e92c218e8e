/*
 * Adapts a FilterPredicate to NotificationMatcher: matches returns whatever the wrapped
 * predicate's test gives.
 */
package com.taldevo.common.services.notifications;

import app.notification.bundle.FilterPredicate;

public class PredicateNotificationFilter implements NotificationMatcher {

    private FilterPredicate<NotificationInfo> predicate;


    public PredicateNotificationFilter(FilterPredicate<NotificationInfo> filterPredicate){
        predicate = filterPredicate;
    }

    @Override
    public boolean matches(NotificationInfo info) {
        return predicate.test(info);
    }
}
