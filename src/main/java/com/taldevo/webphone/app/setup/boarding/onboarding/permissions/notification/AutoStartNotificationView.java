package com.taldevo.webphone.app.setup.boarding.onboarding.permissions.notification;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/x/e/d;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "Lkotlin/e2;", "j", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface AutoStartNotificationView extends OnboardingView {

    // Forwards the inherited default members to OnboardingView
    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    final class DefaultImpls {
        @Nullable
        public static View getTopView(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getTopView(view);
        }

        public static boolean isSkipVisible(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.isSkipVisible(view);
        }

        @Nullable
        public static View getBottomView(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getBottomView(view);
        }

        @Nullable
        public static Integer getTitleRes(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getTitleRes(view);
        }

        @Nullable
        public static String getTitleText(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getTitleText(view);
        }

        @Nullable
        public static Integer getDescriptionRes(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getDescriptionRes(view);
        }

        @Nullable
        public static Integer getImageRes(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getImageRes(view);
        }

        @Nullable
        public static Integer getActionTextRes(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getActionTextRes(view);
        }

        public static boolean isBackVisible(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.isBackVisible(view);
        }

        @Nullable
        public static View.OnClickListener getActionClickListener(@NotNull AutoStartNotificationView view) {
            return OnboardingView.DefaultImpls.getActionClickListener(view);
        }
    }

    void onAutoStartRequested();
}
