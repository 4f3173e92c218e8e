package com.taldevo.webphone.app.boarding.onboarding.pairing.progress;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0005\u0018\u00002\u00020\u0001:\u0002\u0004\u0005B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0006", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/q/c/a;",
        "", "<init>", "()V", "a", "b", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PairingProgress {

    @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/q/c/a$b",
            "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4,
            2})
    public interface PairingProgressView extends OnboardingView {
        @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
        final class DefaultImpls {
            @Nullable
            public static View getContentView(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getContentView(view);
            }

            public static boolean isBackEnabled(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.isBackEnabled(view);
            }

            @Nullable
            public static View getHeaderView(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getHeaderView(view);
            }

            @Nullable
            public static Integer getTitleResId(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getTitleResId(view);
            }

            @Nullable
            public static String getTitleText(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getTitleText(view);
            }

            @Nullable
            public static Integer getDescriptionResId(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getDescriptionResId(view);
            }

            @Nullable
            public static Integer getImageResId(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getImageResId(view);
            }

            @Nullable
            public static Integer getButtonTextResId(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getButtonTextResId(view);
            }

            public static boolean isSkipEnabled(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.isSkipEnabled(view);
            }

            @Nullable
            public static View.OnClickListener getButtonClickListener(@NotNull PairingProgressView view) {
                return OnboardingView.DefaultImpls.getButtonClickListener(view);
            }
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005", d2 = {"com/taldevo/webphone/app/l/boarding/onboarding/q/c/a$a",
            "Lcom/taldevo/webphone/app/l/boarding/onboarding/i;", "Lkotlin/e2;", "a", "()V",
            "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public interface PairingProgressPresenter extends OnboardingStepListener {
        void onStart();

        @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
        final class DefaultImpls {
            public static void onPause(@NotNull PairingProgressPresenter presenter) {
                OnboardingStepListener.DefaultImpls.onPause(presenter);
            }

            public static void onDestroy(@NotNull PairingProgressPresenter presenter) {
                OnboardingStepListener.DefaultImpls.onDestroy(presenter);
            }

            public static void onResume(@NotNull PairingProgressPresenter presenter) {
                OnboardingStepListener.DefaultImpls.onResume(presenter);
            }
        }
    }
}
