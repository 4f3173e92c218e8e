package com.taldevo.webphone.app.l.boarding.onboarding.permission;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/a0/b;",
        "Lcom/taldevo/webphone/app/l/boarding/onboarding/l;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface StoragePermissionView extends OnboardingView {

    @Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
    public static final class DefaultImpls {
        @Nullable
        public static View getPrimaryButton(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getPrimaryButton($this);
        }

        public static boolean shouldShowSkip(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.shouldShowSkip($this);
        }

        @Nullable
        public static View getSecondaryButton(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getSecondaryButton($this);
        }

        @Nullable
        public static Integer getTitleResId(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getTitleResId($this);
        }

        @Nullable
        public static String getTitle(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getTitle($this);
        }

        @Nullable
        public static Integer getIconResId(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getIconResId($this);
        }

        @Nullable
        public static Integer getSubtitleResId(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getSubtitleResId($this);
        }

        @Nullable
        public static Integer getMessageResId(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getMessageResId($this);
        }

        public static boolean isFinished(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.isFinished($this);
        }

        @Nullable
        public static View.OnClickListener getClickListener(@NotNull StoragePermissionView $this) {
            return OnboardingView.DefaultImpls.getClickListener($this);
        }
    }
}
