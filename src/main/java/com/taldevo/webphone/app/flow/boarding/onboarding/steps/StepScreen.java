package com.taldevo.webphone.app.flow.boarding.onboarding.steps;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0006\u0010\u0004J\u000f\u0010\u0007\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0007\u0010\u0004\u00a8\u0006\b", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/p/b/b;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "Lkotlin/e2;", "b", "()V", "g", "h", "i", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface StepScreen extends OnboardingView {
    void onStepShown();

    void onStepHidden();

    void onStepConfirmed();

    void onStepCancelled();

    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    public final static class Defaults {
        @Nullable
        public static android.view.View getRootView(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getRootView(stepScreen);
        }

        public static boolean isEnabled(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.isEnabled(stepScreen);
        }

        @Nullable
        public static android.view.View getActionView(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getActionView(stepScreen);
        }

        @Nullable
        public static Integer getIconRes(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getIconRes(stepScreen);
        }

        @Nullable
        public static java.lang.String getTitle(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getTitle(stepScreen);
        }

        @Nullable
        public static Integer getSubtitleRes(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getSubtitleRes(stepScreen);
        }

        @Nullable
        public static Integer getMessageRes(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getMessageRes(stepScreen);
        }

        @Nullable
        public static Integer getImageRes(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getImageRes(stepScreen);
        }

        public static boolean isVisible(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.isVisible(stepScreen);
        }

        @Nullable
        public static android.view.View.OnClickListener getClickListener(@NotNull StepScreen stepScreen) {
            return OnboardingView.DefaultImpls.getClickListener(stepScreen);
        }
    }
}
