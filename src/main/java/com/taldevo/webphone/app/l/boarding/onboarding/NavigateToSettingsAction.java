/*
 * Binds an OnboardingNavigator into a zero-argument Kotlin function reference. Invoking it calls
 * navigateToNotificationSettings on that navigator and returns Unit.
 * OnboardingFactory.createNotificationSettingsStep passes it to the auto-start notification
 * controller as its navigation callback.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to {@link OnboardingNavigator}'s notification settings navigation.
 */
final class NavigateToSettingsAction extends FunctionReferenceImpl implements Function0 {
    public final void runNavigateToSettingsAction() {
        ((OnboardingNavigator) this.receiver).navigateToNotificationSettings();
    }

    @Override
    public Unit invoke() {
        runNavigateToSettingsAction();
        return Unit.INSTANCE;
    }

    NavigateToSettingsAction(OnboardingNavigator onboardingNavigator) {
        // Name, JVM signature and owner class describe navigateToNotificationSettings; equality
        // and reflection on the reference use these values.
        super(0, onboardingNavigator, OnboardingNavigator.class, "navigateToNotificationSettings", "navigateToNotificationSettings()V", 0);
    }
}
