/*
 * Holds the onboarding step the user is on together with the progress list for the steps. The list
 * reference is stored as given and not copied, so later changes to that list show through
 * getStates.
 */
package com.taldevo.webphone.onboarding;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The onboarding steps with their answers, and the step the user is on now.
 */
public final class OnboardingStateChange {
    @NotNull
    private final OnboardingStep currentStep;
    @NotNull
    private final List<OnboardingProgress> states;

    public OnboardingStateChange(@NotNull OnboardingStep currentStep, @NotNull List<OnboardingProgress> states) {
        this.currentStep = currentStep;
        this.states = states;
    }

    @NotNull
    public OnboardingStep getCurrentStep() {
        return currentStep;
    }

    @NotNull
    public List<OnboardingProgress> getStates() {
        return states;
    }

    /**
     * Identity comparison is enough because enum constants are singletons, so this is true only
     * for the one step stored as current.
     */
    public boolean isCurrent(@NotNull OnboardingStep step) {
        return currentStep == step;
    }
}
