package com.taldevo.webphone.onboarding.navigation;

/**
 * Moves a flow of steps on; a presenter calls it once its step is done.
 */
public interface OnboardingFlow {
    void next();
}
