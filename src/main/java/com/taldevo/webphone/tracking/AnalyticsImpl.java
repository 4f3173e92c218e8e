package com.taldevo.webphone.tracking;

import com.taldevo.webphone.analytics2.Analytics;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * The rate-us analytics on the event tracker (ServiceFactory.provideNotifier).
 */
public class AnalyticsImpl implements Analytics {
    private final AnalyticsTracker tracker;

    public AnalyticsImpl(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }
}
