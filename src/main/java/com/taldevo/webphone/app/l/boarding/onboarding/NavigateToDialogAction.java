/*
 * Binds an OnboardingNavigator into a zero-argument Kotlin function reference. Invoking it calls
 * navigateToNotificationDialog on that navigator and returns Unit.
 * OnboardingFactory.createNotificationDialogAction passes it to the auto-start notification
 * controller as its navigation callback.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to {@link OnboardingNavigator}'s notification dialog navigation.
 */
final class NavigateToDialogAction extends FunctionReferenceImpl implements Function0 {
    public final void runNavigateToDialogAction() {
        ((OnboardingNavigator) this.receiver).navigateToNotificationDialog();
    }

    @Override
    public Unit invoke() {
        runNavigateToDialogAction();
        return Unit.INSTANCE;
    }

    NavigateToDialogAction(OnboardingNavigator onboardingNavigator) {
        // Name, JVM signature and owner class describe navigateToNotificationDialog; equality and
        // reflection on the reference use these values.
        super(0, onboardingNavigator, OnboardingNavigator.class, "navigateToNotificationDialog", "navigateToNotificationDialog()V", 0);
    }
}
