package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The page the onboarding flow shows now: its step and the step's logic, if the step has any.
 */
public final class OnboardingPage {
    @NotNull
    private final OnboardingStep step;
    @Nullable
    private final OnboardingStepListener listener;

    public OnboardingPage(@NotNull OnboardingStep step, @Nullable OnboardingStepListener listener) {
        this.step = step;
        this.listener = listener;
    }

    @NotNull
    public OnboardingStep getStep() {
        return step;
    }

    @Nullable
    public OnboardingStepListener getListener() {
        return listener;
    }
}
