/*
 * Decides the notification troubleshooting screen's text, and what retry does, from the access
 * flag given at construction. The view, held between attachView and stop, shows that state in
 * start and receives the outcome of each retry.
 */
package com.taldevo.webphone.app.support.troubleshooting;

import org.jetbrains.annotations.NotNull;

import sdk.core.app.common.analytics.AnalyticsTracker;

/**
 * Notification troubleshooting: without notification access, retry opens its settings page; with
 * it, retry has the system bind the notification listener again.
 */
public final class TroubleshootingPresenterImpl implements TroubleshootingPresenter {
    private final AnalyticsTracker tracker;
    private final TroubleshootingResources resources;
    /**
     * Fixed for this presenter's whole life; the screen builds a new presenter on every resume so
     * that a change in access is picked up.
     */
    private final boolean accessGranted;
    private TroubleshootingView view;

    public TroubleshootingPresenterImpl(@NotNull AnalyticsTracker tracker,
                                        @NotNull TroubleshootingResources resources,
                                        boolean accessGranted) {
        this.tracker = tracker;
        this.resources = resources;
        this.accessGranted = accessGranted;
    }

    @Override
    public void attachView(@NotNull TroubleshootingView view) {
        this.view = view;
    }

    @Override
    public void start() {
        if (view != null) {
            view.showAccessState(accessGranted);
        }
    }

    @Override
    public void retry() {
        // Tracked before the view check, so a tap still reaches analytics after stop.
        tracker.trackEvent("Notification troubleshooting - retry");
        if (view == null) {
            return;
        }
        // A rebind is tried only when access is granted. When the rebind fails, as it does below
        // API 24, the settings page opens instead.
        if (accessGranted && resources.rebindNotificationListener()) {
            view.showRetryDone();
        } else {
            view.startActivity(resources.createNotificationSettingsIntent());
        }
    }

    @Override
    public void stop() {
        view = null;
    }
}
