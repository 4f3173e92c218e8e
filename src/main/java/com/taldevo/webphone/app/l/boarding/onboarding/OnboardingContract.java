package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.onboarding.OnboardingStateChange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The onboarding screen (OnboardingActivity) and the presenter that follows the pairing and the
 * flow's state for it.
 */
public interface OnboardingContract {
    interface View {
        /** Shows the connection page once the phone is paired. */
        void showHomeFragment();

        void showNoInternetToast();

        void updateBoardingState(@NotNull OnboardingStateChange state, @NotNull OnboardingPage currentStage);

        /** Takes the onboarding pages down once the flow is over. */
        void popFragments();
    }

    interface Presenter {
        void attachView(@NotNull View view);

        void start();

        void resume();

        /** Stops what start() began; the view stays attached. */
        void release();

        void detach();

        /** The result of a pairing screen; sid is null when it returned none. */
        void handlePairedSession(@Nullable String sid);

        void onNotificationPermissionGranted();

        /** The pairing screen was left without pairing; onboarding goes on with the next step. */
        void onPermissionsGranted();

        boolean hasInternetConnection();

        void onFragmentsPopped();
    }
}
