/*
 * Drives an autostart onboarding step by recording stage progress in a StageStore and telling the
 * attached view what to show. attachView must come first, because it stores the view and
 * immediately refreshes it, and every click handler then calls that stored view. Each click logs
 * an onboarding step through the analytics tracker, updates one or two stages and moves the view
 * to its next screen. unregister drops the view.
 */
package com.taldevo.webphone.boarding;

import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.PermissionChecker;

import sdk.core.app.common.analytics.AnalyticsTracker;

public class XiaomiPermissionsPresenter implements AutostartContract.AutostartPresenter {
    private StageStore permissionManager;
    private PermissionChecker deviceInfo;
    private AutostartContract.AutostartView view;
    private AnalyticsTracker logContext;
    /**
     * Fixed at construction. Refreshing the view uses it to enable the autostart option and sets
     * the option's checked state to the opposite value.
     */
    boolean autostartEnabled;

    public XiaomiPermissionsPresenter(StageStore permissionManager,
                                      PermissionChecker info, AnalyticsTracker logContext, boolean autostartEnabled) {
        this.permissionManager = permissionManager;
        this.deviceInfo = info;
        this.logContext = logContext;
        this.autostartEnabled = autostartEnabled;
    }

    private void refreshPermissionState() {
        // If the notification listener is already running, the autostart stage is cleared,
        // notifications are marked done and the error screen is shown. Otherwise the view's
        // controls are set from the stored stage and the flag.
        if (this.deviceInfo.isNotificationListenerRunning()) {
            permissionManager.resetStage(StageStore.Stage.PERMISSIONS_XIAOMI_AUTOSTART);
            permissionManager.markStageCompleted(StageStore.Stage.PERMISSIONS_NOTIFICATIONS);
            view.showPermissionError();
        } else {
            boolean xiaomiAutostarted = permissionManager.isStageCompleted(StageStore.Stage.PERMISSIONS_XIAOMI_AUTOSTART);

            // The notifications control mirrors whether the autostart stage has been completed.
            this.view.setNotificationsEnabled(xiaomiAutostarted);
            view.setAutostartEnabled(autostartEnabled);
            view.setAutostartChecked(!autostartEnabled);
        }
    }

    @Override
    public void attachView(AutostartContract.AutostartView view) {
        this.view = view;
        this.refreshPermissionState();
    }

    @Override
    public void onAutostartClicked() {
        logMessage("Xiaomi notifications access clicked");

        permissionManager.markStageCompleted(StageStore.Stage.PERMISSIONS_XIAOMI_NOTIFICATIONS);
        view.showAutostartPermission();
    }

    @Override
    public void onNotificationsClicked() {
        logMessage("Xiaomi notification skip clicked");
        this.permissionManager.markStageCompleted(StageStore.Stage.PERMISSIONS_NOTIFICATIONS);
        // Applies the same stage changes as the running-listener branch of refreshPermissionState:
        // notifications are marked done and the autostart stage is cleared.
        permissionManager.resetStage(StageStore.Stage.PERMISSIONS_XIAOMI_AUTOSTART);
        view.showPermissionError();
    }

    @Override
    public void onDismissed() {
        logMessage("Xiaomi enable autostart clicked");
        permissionManager.markStageCompleted(StageStore.Stage.PERMISSIONS_XIAOMI_AUTOSTART);
        view.showNotificationPermission();
    }

    /**
     * Sends the message as an onboarding step through OnboardingAnalytics, using the tracker given
     * at construction.
     */
    public void logMessage(String message) {
        OnboardingAnalytics.sendOnboardingStep(this.logContext, message);
    }

    @Override
    public void unregister() {
        // After this the presenter holds no view, so its click handlers need a new attachView call
        // before they can reach a view again.
        this.view = null;
    }
}
