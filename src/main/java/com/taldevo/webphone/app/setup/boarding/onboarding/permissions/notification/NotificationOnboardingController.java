package com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logic of the notification access step on devices that also need autostart allowed.
 */
public interface NotificationOnboardingController extends OnboardingStepListener {
    void requestNotificationPermission();

    void requestAutoStartPermission();

    void completeNotificationPermission();

    void skip();

    /**
     * The lifecycle defaults of OnboardingStepListener, for implementers that keep them.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onStart(@NotNull NotificationOnboardingController listener) {
            OnboardingStepListener.DefaultImpls.onStart(listener);
        }

        public static void onResume(@NotNull NotificationOnboardingController listener) {
            OnboardingStepListener.DefaultImpls.onResume(listener);
        }

        public static void onStop(@NotNull NotificationOnboardingController listener) {
            OnboardingStepListener.DefaultImpls.onStop(listener);
        }
    }
}
