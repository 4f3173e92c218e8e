package com.taldevo.webphone.app.flow.boarding.onboarding.steps.welcome;

import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The welcome page before pairing: reports that it was shown and goes on when the user taps
 * connect.
 */
public final class WelcomeStep implements OnboardingStepListener {
    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;
    @Nullable
    private OnboardingView view;

    public WelcomeStep(@NotNull OnboardingNavigator navigator,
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

    @Override
    public void onStart() {
        AnalyticsReporter.reportEvent$default(analyticsReport, AnalyticsEvent.WelcomeScreenShown, null, 2, null);
    }

    public void onConnectClicked() {
        AnalyticsReporter.reportEvent$default(analyticsReport, AnalyticsEvent.ConnectToPcTapped, null, 2, null);
        navigator.moveToNextStep();
    }
}
