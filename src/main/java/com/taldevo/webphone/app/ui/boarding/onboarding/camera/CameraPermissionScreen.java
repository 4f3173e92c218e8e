/*
 * Marks the view used by the camera-permission onboarding step and declares no members beyond
 * OnboardingView. Its nested DefaultImpls class gives the screen static versions of the base
 * view's default bodies: each helper takes the screen and forwards it unchanged to the matching
 * helper in OnboardingView.DefaultImpls. The screen therefore shows the same content, title,
 * description, image, button and back behaviour as any onboarding view unless an implementing
 * class supplies its own.
 */
package com.taldevo.webphone.app.ui.boarding.onboarding.camera;

import android.view.View;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CameraPermissionScreen extends OnboardingView {

    /**
     * Static holder that Kotlin-style callers invoke when an implementation keeps a default body;
     * the class adds no logic of its own.
     */
    final class DefaultImpls {
        /**
         * Nullable like the base helper it calls, so callers must handle a screen that supplies no
         * content view.
         */
        @Nullable
        public static View getContentView(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getContentView(cameraPermissionScreen);
        }

        public static boolean isBackEnabled(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.isBackEnabled(cameraPermissionScreen);
        }

        @Nullable
        public static View getFooterView(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getFooterView(cameraPermissionScreen);
        }

        /**
         * Title comes either as a resource id or as text; both getters may return null, so callers
         * pick whichever one is set.
         */
        @Nullable
        public static Integer getTitleRes(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getTitleRes(cameraPermissionScreen);
        }

        @Nullable
        public static String getTitleText(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getTitleText(cameraPermissionScreen);
        }

        @Nullable
        public static Integer getDescriptionRes(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getDescriptionRes(cameraPermissionScreen);
        }

        @Nullable
        public static Integer getImageRes(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getImageRes(cameraPermissionScreen);
        }

        @Nullable
        public static Integer getButtonTextRes(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getButtonTextRes(cameraPermissionScreen);
        }

        public static boolean isButtonVisible(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.isButtonVisible(cameraPermissionScreen);
        }

        /**
         * A null listener from the base default means the button gets no click handling unless the
         * screen overrides this.
         */
        @Nullable
        public static android.view.View.OnClickListener getButtonClickListener(@NotNull CameraPermissionScreen cameraPermissionScreen) {
            return OnboardingView.DefaultImpls.getButtonClickListener(cameraPermissionScreen);
        }
    }
}
