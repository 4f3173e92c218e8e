package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.onboarding.OnboardingStep;

import com.taldevo.webphone.onboarding.OnboardingStateChange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves the onboarding flow on. Steps record how the user answered them (complete, decline,
 * skip), then ask for the next pending step.
 */
public interface OnboardingNavigator {
    /** The user granted what the step asked for. */
    void completeStep(@NotNull OnboardingStep step);

    /** The user refused what the step asked for. */
    void declineStep(@NotNull OnboardingStep step);

    /** The user skipped the step. */
    void skipStep(@NotNull OnboardingStep step);

    /** Adds a step to the flow (before its final step) unless it is there already. */
    void addStep(@NotNull OnboardingStep step);

    void removeStep(@NotNull OnboardingStep step);

    /** Makes the step the current one. */
    void setStep(@NotNull OnboardingStep step);

    /** Goes to the first step not answered yet, or to the final step when none is left. */
    void moveToNextStep();

    /** Publishes the flow's state again, e.g. after steps were added or removed. */
    void refresh();

    void openAutoStartSettings();

    /**
     * Asks the system to let the app run in the background (the battery-optimization exemption) for
     * the current step; moveToNextStep then records the step as accepted or, without the
     * exemption, declined.
     */
    void requestBatteryOptimizationExemption();

    /** Shows the dialog sub-step of the current notification step. */
    void navigateToNotificationDialog();

    /** Opens the system notification access settings and brings the app back once granted. */
    void navigateToNotificationSettings();

    boolean canFinish();

    void setCanFinish(boolean canFinish);

    /** Ends the flow and reports its final state. */
    void finishFlow();

    /** Receives the flow's state each time the current step or an answer changes; null stops it. */
    void setStateListener(@Nullable StateListener listener);

    interface StateListener {
        void onStateChanged(@NotNull OnboardingStateChange state, @NotNull OnboardingPage page);
    }
}
