package com.taldevo.webphone.discovery.analytics;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * The support session's analytics on the event tracker (ServiceFactory.provideMessageSender).
 */
public class AnalyticsDiscovery implements Analytics {
    private final AnalyticsTracker tracker;
    private final boolean logEvents;

    public AnalyticsDiscovery(AnalyticsTracker tracker, boolean logEvents) {
        this.tracker = tracker;
        this.logEvents = logEvents;
    }
}
