package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationMatcher;
import com.taldevo.webphone.auth.AuthStateManager2;

/**
 * Passes on only notifications that match the notifier filter; anything else is dropped before the
 * base queue sees it.
 */
public class FilteredNotifier extends NotificationPublishQueue {
    private NotificationMatcher filter2;

    public FilteredNotifier(Context environmentContext, NotificationMatcher filter, NotificationMatcher notifierFilter, AuthStateManager2 authManager) {
        super(environmentContext, filter, notifierFilter, authManager);
        // Kept separately so onResult can check it before delegating.
        filter2 = notifierFilter;
    }

    @Override
    public void onResult(NotificationInfo notificationInfo) {
        if (filter2.matches(notificationInfo)) {
            super.onResult(notificationInfo);
        }
    }

}
