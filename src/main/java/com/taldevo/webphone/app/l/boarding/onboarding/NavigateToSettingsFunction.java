/*
 * Binds an OnboardingNavigator into a zero-argument Kotlin function reference whose invoke calls
 * navigateToNotificationSettings and returns Unit. OnboardingFactory.createNotificationStep hands
 * it to a NotificationStep tagged NOTIFICATIONS_STEP.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to {@link OnboardingNavigator}'s notification settings navigation.
 */
final class NavigateToSettingsFunction extends FunctionReferenceImpl implements Function0 {
    /**
     * receiver is the navigator bound in the constructor.
     */
    public final void runNavigateToSettings() {
        ((OnboardingNavigator) this.receiver).navigateToNotificationSettings();
    }

    @Override
    public Unit invoke() {
        runNavigateToSettings();
        return Unit.INSTANCE;
    }

    NavigateToSettingsFunction(OnboardingNavigator onboardingNavigator) {
        super(0, onboardingNavigator, OnboardingNavigator.class, "navigateToNotificationSettings", "navigateToNotificationSettings()V", 0);
    }
}
