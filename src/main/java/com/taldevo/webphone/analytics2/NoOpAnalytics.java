package com.taldevo.webphone.analytics2;

/**
 * Reports nothing; used when the rate-us feature is off.
 */
public class NoOpAnalytics implements AppAnalytics {
    @Override
    public void reportDownloadStarted(String itemId) {
    }

    @Override
    public void reportDownloadCompleted(String itemId) {
    }

    @Override
    public void reportDownloadFailed(String itemId) {
    }

    @Override
    public void reportDownloadCanceled(String itemId) {
    }
}
