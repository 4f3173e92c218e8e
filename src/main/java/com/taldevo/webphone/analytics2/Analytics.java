package com.taldevo.webphone.analytics2;

/**
 * The rate-us analytics that ServiceFactory.provideNotifier builds on the event tracker
 * (tracking.AnalyticsImpl) and hands to RateUsAnalytics and FeedbackPresenter. Those users are
 * not written yet, so no member is called so far.
 */
public interface Analytics {
}
