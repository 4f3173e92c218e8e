/*
 * Singleton Function that empties a NotificationInfo's wearable action list in place and returns
 * the same object. Because the Function type is raw, the argument is cast, and any other type
 * throws ClassCastException.
 */
package com.taldevo.common.services.notifications.filters;

import com.taldevo.common.services.notifications.NotificationInfo;

import java.util.function.Function;

public final class ClearActionsFunction implements Function {
    public static final ClearActionsFunction INSTANCE = new ClearActionsFunction();

    private ClearActionsFunction() {

    }

    @Override
    public final Object apply(Object o) {
        NotificationInfo notification = (NotificationInfo)o;
        // A null list is left as null.
        if (notification.getWearableActions()!=null) {
            notification.getWearableActions().clear();
        }
        return notification;
    }
}
