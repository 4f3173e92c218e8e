package com.taldevo.webphone.app.l.boarding.onboarding.permission;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logic of the storage permission step: its allow and skip buttons.
 */
public interface PermissionPresenter extends OnboardingStepListener {
    void requestPermission();

    void skipStorage();

    /**
     * The lifecycle defaults of OnboardingStepListener, for implementers that keep them.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onStart(@NotNull PermissionPresenter listener) {
            OnboardingStepListener.DefaultImpls.onStart(listener);
        }

        public static void onStop(@NotNull PermissionPresenter listener) {
            OnboardingStepListener.DefaultImpls.onStop(listener);
        }
    }
}
