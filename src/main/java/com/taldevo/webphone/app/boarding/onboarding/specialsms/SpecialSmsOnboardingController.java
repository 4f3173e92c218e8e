package com.taldevo.webphone.app.boarding.onboarding.specialsms;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;

import app.log.Logger;

/**
 * The hidden step after the SMS step (SPECIAL_SMS_STEP, not shown in the progress row). The SMS
 * step already asked for the permissions; this step has nothing to ask, so on being shown it is
 * accepted and the flow goes on.
 */
public final class SpecialSmsOnboardingController extends BaseOnboardingStep {
    private static final String TAG = "SpecialSmsOnboarding";

    public SpecialSmsOnboardingController(@NotNull OnboardingNavigator navigator,
                                          @NotNull AnalyticsReporter analyticsReport) {
        super(navigator, analyticsReport);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        navigator.completeStep(OnboardingStep.SPECIAL_SMS_STEP);
        navigator.moveToNextStep();
    }

    /**
     * The step has no page of its own.
     */
    @Override
    public void attachView(@NotNull OnboardingView view) {
    }
}
