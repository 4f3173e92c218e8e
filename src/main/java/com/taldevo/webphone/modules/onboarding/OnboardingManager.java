package com.taldevo.webphone.modules.onboarding;

import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The onboarding steps and their answers, shared by the onboarding screens and the Onboarding
 * RPC service that reports them to the PC.
 */
public interface OnboardingManager {
    @NotNull
    List<OnboardingProgress> getBoardingState();

    @Nullable
    OnboardingStep getCurrentStep();

    /**
     * Makes the step current and tells the states listener.
     */
    void setCurrentStep(@NotNull OnboardingStep step);

    /**
     * Puts `to` where `from` is, unanswered; nothing happens when `from` is not in the flow.
     */
    void replaceStep(@NotNull OnboardingStep from, @NotNull OnboardingStep to);

    /**
     * Whether a step other than FINISH_STEP is not yet accepted.
     */
    boolean hasPendingSteps();

    /**
     * Hands a step's new answer to the state listener.
     */
    void updateState(@NotNull OnboardingProgress state);

    /**
     * Ends the flow; with notifyPeer the final states go to the states listener first.
     */
    void finish(boolean notifyPeer);

    void registerStatesChangedListener(@NotNull OnboardingFlow.StatesChangedListener listener);

    void unregisterStatesChangedListener(@NotNull OnboardingFlow.StatesChangedListener listener);

    void registerStateChangedListener(@NotNull OnboardingFlow.StateChangedListener listener);

    void setStateChangedListener(@NotNull OnboardingFlow.StateChangedListener listener);
}
