package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.analytics.AnalyticsReporter;

import org.jetbrains.annotations.NotNull;

/**
 * The logic of one onboarding step. The navigator builds it through {@link OnboardingFactory},
 * calls the lifecycle hooks while the step is current, and the step answers through
 * {@link #getNavigator()}. The hooks do nothing unless a step overrides them.
 */
public interface OnboardingStepListener {
    @NotNull
    OnboardingNavigator getNavigator();

    void setNavigator(@NotNull OnboardingNavigator navigator);

    @NotNull
    AnalyticsReporter getAnalyticsReport();

    void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReport);

    void attachView(@NotNull OnboardingView view);

    default void onStart() {
        DefaultImpls.onStart(this);
    }

    default void onResume() {
        DefaultImpls.onResume(this);
    }

    default void onPause() {
        DefaultImpls.onPause(this);
    }

    default void onStop() {
        DefaultImpls.onStop(this);
    }

    default void onDestroy() {
        DefaultImpls.onDestroy(this);
    }

    default void showNext() {
        DefaultImpls.showNext(this);
    }

    default void showSkip() {
        DefaultImpls.showSkip(this);
    }

    default void showPrevious() {
        DefaultImpls.showPrevious(this);
    }

    /**
     * The hooks' default bodies, also called by the sub-interfaces' own DefaultImpls.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onStart(@NotNull OnboardingStepListener listener) {
        }

        public static void onResume(@NotNull OnboardingStepListener listener) {
        }

        public static void onPause(@NotNull OnboardingStepListener listener) {
        }

        public static void onStop(@NotNull OnboardingStepListener listener) {
        }

        public static void onDestroy(@NotNull OnboardingStepListener listener) {
        }

        public static void showNext(@NotNull OnboardingStepListener listener) {
        }

        public static void showSkip(@NotNull OnboardingStepListener listener) {
        }

        public static void showPrevious(@NotNull OnboardingStepListener listener) {
        }
    }
}
