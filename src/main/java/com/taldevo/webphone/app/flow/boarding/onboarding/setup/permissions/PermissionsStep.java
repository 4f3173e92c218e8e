package com.taldevo.webphone.app.flow.boarding.onboarding.setup.permissions;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import app.permissions.PermissionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The page that asks to let the app run in the background: continue asks the system for the
 * battery-optimization exemption, and once the user is back from its dialog the navigator records
 * the answer and goes on. Each time the page shows, the features' permission states are read again
 * (the user may have changed them in the settings).
 */
public final class PermissionsStep extends BaseOnboardingStep {
    /** Registered only while a PC session runs (RpcSessionManager); null before pairing. */
    @Nullable
    private final PermissionManager permissionManager;
    private boolean exemptionAsked;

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
        if (exemptionAsked) {
            exemptionAsked = false;
            navigator.moveToNextStep();
        }
    }

    public void onContinueClicked() {
        exemptionAsked = true;
        navigator.requestBatteryOptimizationExemption();
    }
}
