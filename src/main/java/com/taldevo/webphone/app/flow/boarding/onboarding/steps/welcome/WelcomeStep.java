/*
 * Reports analytics for the welcome page and moves the flow on. onStart reports the page as shown
 * each time it runs, and onConnectClicked reports the tap before moving to the next step.
 */
package com.taldevo.webphone.app.flow.boarding.onboarding.steps.welcome;

import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.BaseOnboardingStep;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The welcome page before pairing: reports that it was shown and goes on when the user taps
 * connect.
 */
public final class WelcomeStep extends BaseOnboardingStep {

    public WelcomeStep(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport) {
        super(navigator, analyticsReport);
    }

    @Override
    public void onStart() {
        // Mask 2 sets bit 1, so the second argument, passed as null, takes its Kotlin default.
        AnalyticsReporter.reportEvent$default(analyticsReport, AnalyticsEvent.WelcomeScreenShown, null, 2, null);
    }

    public void onConnectClicked() {
        AnalyticsReporter.reportEvent$default(analyticsReport, AnalyticsEvent.ConnectToPcTapped, null, 2, null);
        navigator.moveToNextStep();
    }
}
