/*
 * Binds an OnboardingNavigator into a zero-argument Kotlin function reference whose invoke calls
 * navigateToNotificationDialog and returns Unit. OnboardingFactory.createNotificationDialogStep
 * hands it to a NotificationStep tagged NOTIFICATIONS_DIALOG_STEP.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to {@link OnboardingNavigator}'s notification dialog navigation.
 */
final class NavigateToDialogFunction extends FunctionReferenceImpl implements Function0 {
    /**
     * receiver is the navigator bound in the constructor.
     */
    public final void runNavigateToDialog() {
        ((OnboardingNavigator) this.receiver).navigateToNotificationDialog();
    }

    @Override
    public Unit invoke() {
        runNavigateToDialog();
        return Unit.INSTANCE;
    }

    NavigateToDialogFunction(OnboardingNavigator onboardingNavigator) {
        super(0, onboardingNavigator, OnboardingNavigator.class, "navigateToNotificationDialog", "navigateToNotificationDialog()V", 0);
    }
}
