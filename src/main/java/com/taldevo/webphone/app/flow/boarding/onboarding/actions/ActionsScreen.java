package com.taldevo.webphone.app.flow.boarding.onboarding.actions;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/p/a/d;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface ActionsScreen extends OnboardingView {

    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    public final static class Defaults {
        @Nullable
        public static android.view.View getRootView(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getRootView(actionsScreen);
        }

        public static boolean isEnabled(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.isEnabled(actionsScreen);
        }

        @Nullable
        public static android.view.View getActionView(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getActionView(actionsScreen);
        }

        @Nullable
        public static Integer getIconRes(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getIconRes(actionsScreen);
        }

        @Nullable
        public static java.lang.String getTitle(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getTitle(actionsScreen);
        }

        @Nullable
        public static Integer getSubtitleRes(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getSubtitleRes(actionsScreen);
        }

        @Nullable
        public static Integer getMessageRes(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getMessageRes(actionsScreen);
        }

        @Nullable
        public static Integer getImageRes(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getImageRes(actionsScreen);
        }

        public static boolean isVisible(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.isVisible(actionsScreen);
        }

        @Nullable
        public static android.view.View.OnClickListener getClickListener(@NotNull ActionsScreen actionsScreen) {
            return OnboardingView.DefaultImpls.getClickListener(actionsScreen);
        }
    }
}
