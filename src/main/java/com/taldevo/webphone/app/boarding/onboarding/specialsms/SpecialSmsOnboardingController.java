package com.taldevo.webphone.app.boarding.onboarding.specialsms;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;

import app.log.Logger;

/**
 * The hidden step after the SMS step (SPECIAL_SMS_STEP, not shown in the progress row). The SMS
 * step already asked for the permissions; this step has nothing to ask, so on being shown it is
 * accepted and the flow goes on.
 */
public final class SpecialSmsOnboardingController implements OnboardingStepListener {
    private static final String TAG = "SpecialSmsOnboarding";

    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;

    public SpecialSmsOnboardingController(@NotNull OnboardingNavigator navigator,
                                          @NotNull AnalyticsReporter analyticsReport) {
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        navigator.completeStep(OnboardingStep.SPECIAL_SMS_STEP);
        navigator.moveToNextStep();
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

    /**
     * The step has no page of its own.
     */
    @Override
    public void attachView(@NotNull OnboardingView view) {
    }
}
