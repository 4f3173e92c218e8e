/*
 * Holds the state the onboarding steps share and exposes it through the OnboardingStepListener
 * getters and setters. Subclasses read navigator and analyticsReport straight from the protected
 * fields, so a setter call changes what their later actions use.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.analytics.AnalyticsReporter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What every onboarding step holds: the navigator it answers through, the analytics reporter and
 * the view attached to it (null until attachView).
 */
public abstract class BaseOnboardingStep implements OnboardingStepListener {
    @NotNull
    protected OnboardingNavigator navigator;
    @NotNull
    protected AnalyticsReporter analyticsReport;
    @Nullable
    protected OnboardingView view;

    protected BaseOnboardingStep(@NotNull OnboardingNavigator navigator, @NotNull AnalyticsReporter analyticsReport) {
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return navigator;
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator navigator) {
        // After this call, steps call moveToNextStep and the other navigation methods on the new
        // navigator.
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
        // Nothing here clears the view; a later attachView simply replaces it.
        this.view = view;
    }
}
