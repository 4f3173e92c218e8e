package com.taldevo.webphone.app.l.boarding.onboarding.contacts;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/u/d;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface ContactsView extends OnboardingView {

    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    public final class ContactsViewDefaults {
        @Nullable
        public static View getRootView(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getRootView(presenter);
        }

        public static boolean isSkippable(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.isSkippable(presenter);
        }

        @Nullable
        public static View getContentView(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getContentView(presenter);
        }

        @Nullable
        public static Integer getTitleRes(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getTitleRes(presenter);
        }

        @Nullable
        public static String getTitleText(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getTitleText(presenter);
        }

        @Nullable
        public static Integer getDescriptionRes(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getDescriptionRes(presenter);
        }

        @Nullable
        public static Integer getImageRes(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getImageRes(presenter);
        }

        @Nullable
        public static Integer getButtonTextRes(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getButtonTextRes(presenter);
        }

        public static boolean isButtonVisible(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.isButtonVisible(presenter);
        }

        @Nullable
        public static View.OnClickListener getButtonClickListener(@NotNull ContactsView presenter) {
            return OnboardingView.DefaultImpls.getButtonClickListener(presenter);
        }
    }
}
