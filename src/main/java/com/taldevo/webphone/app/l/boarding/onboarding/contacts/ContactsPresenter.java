package com.taldevo.webphone.app.l.boarding.onboarding.contacts;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logic of the contacts permission step: its allow and skip buttons.
 */
public interface ContactsPresenter extends OnboardingStepListener {
    void onAllowClicked();

    void onSkipClicked();

    /**
     * The lifecycle defaults of OnboardingStepListener, for implementers that keep them.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onDestroy(@NotNull ContactsPresenter listener) {
            OnboardingStepListener.DefaultImpls.onDestroy(listener);
        }

        public static void onPause(@NotNull ContactsPresenter listener) {
            OnboardingStepListener.DefaultImpls.onPause(listener);
        }
    }
}
