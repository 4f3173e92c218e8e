package com.taldevo.common.services.notifications;

public interface NotificationMatcher {
    /**
     * True when the given notification info satisfies this matcher.
     */
    boolean matches(NotificationInfo entry);
}
