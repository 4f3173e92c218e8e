package com.taldevo.webphone.app.flow.boarding.onboarding.setup.complete;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The final page of the flow: its done button ends the flow, once.
 */
public final class SetupStep implements OnboardingStepListener {
    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;
    @Nullable
    private OnboardingView view;

    public SetupStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport) {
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

    public void onDoneClicked() {
        if (!navigator.canFinish()) {
            return;
        }
        navigator.setCanFinish(false);
        navigator.finishFlow();
    }
}
