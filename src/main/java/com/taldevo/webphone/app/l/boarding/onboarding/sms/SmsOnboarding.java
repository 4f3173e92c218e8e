package com.taldevo.webphone.app.l.boarding.onboarding.sms;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logic of the SMS permission step.
 */
public interface SmsOnboarding extends OnboardingStepListener {
    void requestPermission();

    void autoApprovePermission();

    void skip();

    /**
     * The lifecycle defaults of OnboardingStepListener, for implementers that keep them.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onStart(@NotNull SmsOnboarding listener) {
            OnboardingStepListener.DefaultImpls.onStart(listener);
        }

        public static void onResume(@NotNull SmsOnboarding listener) {
            OnboardingStepListener.DefaultImpls.onResume(listener);
        }
    }
}
