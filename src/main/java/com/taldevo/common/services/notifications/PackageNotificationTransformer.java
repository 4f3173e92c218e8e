/*
 * Replaces a notification with the result of a function registered for its package name, and
 * passes it through unchanged when there is no function. A null map is treated as empty, so every
 * notification is returned as it came.
 */
package com.taldevo.common.services.notifications;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PackageNotificationTransformer implements NotificationTransformer {
    private Map<String, Function<NotificationInfo, NotificationInfo>> transformers;

    public PackageNotificationTransformer(Map<String, Function<NotificationInfo, NotificationInfo>> transformers) {
        this.transformers = transformers;
        if (transformers == null) {
            this.transformers = new HashMap<>();
        }
    }

    @Override
    public NotificationInfo transform(NotificationInfo notificationInfo) {
        String pkg = notificationInfo.getPackageName();
        // A package mapped to null is treated like a missing one, and the input object itself is
        // returned. The function's result, including null, is returned without checks.
        if (this.transformers.containsKey(pkg)) {
            Function<NotificationInfo, NotificationInfo> apply = this.transformers.get(pkg);
            if (apply != null) {
                return apply.apply(notificationInfo);
            }
        }
        return notificationInfo;
    }
}
