/*
 * Handles the connection troubleshooting screen's two actions, closing it and opening a store
 * link. Each action touches the view only between attachView and detachView, and does nothing
 * otherwise.
 */
package com.taldevo.webphone.app.support.troubleshooting.connection;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.troubleshooting.connection.ConnectionTroubleshootingView;
import com.taldevo.webphone.app.support.troubleshooting.TroubleshootingResources;

import org.jetbrains.annotations.NotNull;

import app.log.Logger;

/**
 * The connection troubleshooting screen's actions: close it, or open the PC app's store page.
 */
public final class ConnectionTroubleshootingControllerImpl implements ConnectionTroubleshootingController {
    private static final String TAG = "ConnectionTroubleshooting";

    private final AnalyticsReporter analyticsReport;
    /**
     * Only written to the log when the screen is shown.
     */
    private final boolean isFromScan;
    private final TroubleshootingResources resources;
    private ConnectionTroubleshootingView view;

    public ConnectionTroubleshootingControllerImpl(@NotNull AnalyticsReporter analyticsReport,
                                                   boolean isFromScan,
                                                   @NotNull TroubleshootingResources resources) {
        this.analyticsReport = analyticsReport;
        this.isFromScan = isFromScan;
        this.resources = resources;
    }

    @Override
    public void attachView(@NotNull ConnectionTroubleshootingView view) {
        // Logged on each attach, so a screen that is recreated or attached again logs again.
        Logger.debug(TAG, "shown, from scan: " + isFromScan);
        this.view = view;
    }

    @Override
    public void detachView() {
        // After this, the close and link actions are dropped until a view is attached again.
        view = null;
    }

    @Override
    public void onCloseClicked() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void openStoreLink(@NotNull String link) {
        if (view != null) {
            // The link becomes a plain ACTION_VIEW intent for the given string; the system chooses
            // which app handles it.
            view.startActivity(resources.createLinkIntent(link));
        }
    }
}
