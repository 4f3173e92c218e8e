/*
 * Two fixed predicates that ignore their argument: never rejects every notification and always
 * accepts every one.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import app.notification.bundle.FilterPredicate;

public class ConstantFilters {

    public static FilterPredicate<NotificationInfo> never() {
        return n -> false;
    }

    public static FilterPredicate<NotificationInfo> always() {
        return n -> true;
    }
}
