package com.taldevo.webphone.app.boarding.onboarding.pairing.prompt;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/q/a/d;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface PairingPromptView extends OnboardingView {
    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    final class DefaultImpls {
        @Nullable
        public static View getContentView(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getContentView(view);
        }

        public static boolean isBackEnabled(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.isBackEnabled(view);
        }

        @Nullable
        public static View getHeaderView(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getHeaderView(view);
        }

        @Nullable
        public static Integer getTitleResId(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getTitleResId(view);
        }

        @Nullable
        public static String getTitleText(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getTitleText(view);
        }

        @Nullable
        public static Integer getDescriptionResId(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getDescriptionResId(view);
        }

        @Nullable
        public static Integer getImageResId(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getImageResId(view);
        }

        @Nullable
        public static Integer getButtonTextResId(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getButtonTextResId(view);
        }

        public static boolean isSkipEnabled(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.isSkipEnabled(view);
        }

        @Nullable
        public static View.OnClickListener getButtonClickListener(@NotNull PairingPromptView view) {
            return OnboardingView.DefaultImpls.getButtonClickListener(view);
        }
    }
}
