/*
 * Ends the onboarding flow from its final page, with the navigator's canFinish flag as the guard.
 */
package com.taldevo.webphone.app.flow.boarding.onboarding.setup.complete;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The final page of the flow: its done button ends the flow, once.
 */
public final class SetupStep extends BaseOnboardingStep {

    public SetupStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport) {
        super(navigator, analyticsReport);
    }

    public void onDoneClicked() {
        if (!navigator.canFinish()) {
            return;
        }
        // The flag is cleared before finishFlow, so a second tap sees false and returns without
        // finishing again.
        navigator.setCanFinish(false);
        navigator.finishFlow();
    }
}
