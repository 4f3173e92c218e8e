package com.taldevo.webphone.onboarding;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One step of the onboarding flow and how the user answered it so far.
 */
public final class OnboardingProgress {
    @NotNull
    private final OnboardingStep step;
    @NotNull
    private PermissionResult result;

    public OnboardingProgress(@NotNull OnboardingStep step, @NotNull PermissionResult result) {
        this.step = step;
        this.result = result;
    }

    // Default-argument bridge: bit 2 of mask selects PermissionResult.Default for the result
    public OnboardingProgress(OnboardingStep step, PermissionResult result, int mask, DefaultConstructorMarker marker) {
        this(step, (mask & 2) != 0 ? PermissionResult.Default : result);
    }

    @NotNull
    public OnboardingStep getStep() {
        return step;
    }

    @NotNull
    public PermissionResult getResult() {
        return result;
    }

    public void setResult(@NotNull PermissionResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "OnboardingProgress(step=" + step + ", result=" + result + ")";
    }
}
