package com.taldevo.webphone.app.flow.boarding.onboarding.setup.permissions;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page about the permissions the features need: each time it shows, the features' permission
 * states are read again (the user may have changed them in the settings), and continue goes on.
 */
public final class PermissionsStep implements OnboardingStepListener {
    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;
    private final PermissionManager permissionManager;
    @Nullable
    private OnboardingView view;

    public PermissionsStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport,
            @NotNull PermissionManager permissionManager) {
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
        this.permissionManager = permissionManager;
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return navigator;
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return analyticsReport;
    }

    @Override
    public void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReport) {
        this.analyticsReport = analyticsReport;
    }

    @Override
    public void attachView(@NotNull OnboardingView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        permissionManager.refreshAll();
    }

    public void onContinueClicked() {
        navigator.moveToNextStep();
    }
}
