package com.taldevo.webphone.analytics2;

/**
 * The app's usage reports that AnalyticsHolder hands out: here, how each download of a feed item
 * to the PC went, keyed by the item id.
 */
public interface AppAnalytics {
    void reportDownloadStarted(String itemId);

    void reportDownloadCompleted(String itemId);

    void reportDownloadFailed(String itemId);

    void reportDownloadCanceled(String itemId);
}
