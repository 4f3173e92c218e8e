package com.taldevo.webphone.discovery;

import com.taldevo.webphone.onboarding.navigation.OnboardingFlow;

import org.jetbrains.annotations.NotNull;

/**
 * A presenter of one step of a flow: it is given its view, binds it, tells whether the flow may
 * go on and moves it on through its navigator.
 */
public interface BasePresenter {
    @NotNull
    OnboardingFlow getNavigator();

    void setNavigator(@NotNull OnboardingFlow navigator);

    void setView(@NotNull PermissionsViewBase view);

    void initialize();

    void bindView();

    /**
     * Whether the flow may go on to the next step.
     */
    boolean canProceed();

    void release();

    /**
     * Called by initialize; nothing to do by default.
     */
    default void onCreate() {
    }
}
