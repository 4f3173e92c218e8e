package com.taldevo.webphone.services.notifications.tasks;

import android.content.Context;

import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationMatcher;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.services.notifications.NotificationProcessors;
import com.taldevo.webphone.helpers.Callback;

/**
 * Picks the queue implementations by feature flag. The PC container gets queues that send to the
 * server; otherwise FilteredNotifier is used, together with a removal queue that does nothing.
 */
public class NotificationTaskFactory {

    public static Callback<NotificationInfo> createPublishQueue(Context context) {
        NotificationProcessors processors = NotificationProcessors.getInstance(context.getPackageName());
        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context);

        NotificationMatcher pubMatcher = processors.getIncludeMatcher();
        // The exclude matcher is passed in the toast-filter slot, so it decides whether a
        // published notification may show a toast.
        NotificationMatcher notifMatcher = processors.getExcludeMatcher();

        AuthStateManager2 authStateManager2 = AuthStateManager2.getInstance(context);

        if (featureProvider.isPcContainer()) {
            return new NotificationPublishQueue(context, pubMatcher, notifMatcher, authStateManager2);
        } else {
            return new FilteredNotifier(context, pubMatcher, notifMatcher, authStateManager2);
        }
    }

    public static Callback<NotificationInfo[]> createRemoveQueue(Context context) {
        NotificationProcessors processors = NotificationProcessors.getInstance(context.getPackageName());

        // Removals pass through the same include matcher as publishing.
        NotificationMatcher matcher = processors.getIncludeMatcher();

        FeatureFlags featureProvider = FeatureFlagsProvider.getFeatures(context);

        if (featureProvider.isPcContainer()) {
            return new RemoveQueue(context, matcher);
        } else {
            return new EmptyRemoveQueue();
        }
    }
}
