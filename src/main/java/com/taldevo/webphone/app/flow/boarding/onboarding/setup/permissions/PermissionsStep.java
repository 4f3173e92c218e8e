package com.taldevo.webphone.app.flow.boarding.onboarding.setup.permissions;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page about the permissions the features need: each time it shows, the features' permission
 * states are read again (the user may have changed them in the settings), and continue goes on.
 */
public final class PermissionsStep extends BaseOnboardingStep {
    /** Registered only while a PC session runs (RpcSessionManager); null before pairing. */
    @Nullable
    private final PermissionManager permissionManager;

    public PermissionsStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport,
            @Nullable PermissionManager permissionManager) {
        super(navigator, analyticsReport);
        this.permissionManager = permissionManager;
    }

    @Override
    public void onResume() {
        if (permissionManager != null) {
            permissionManager.refreshAll();
        }
    }

    public void onContinueClicked() {
        navigator.moveToNextStep();
    }
}
