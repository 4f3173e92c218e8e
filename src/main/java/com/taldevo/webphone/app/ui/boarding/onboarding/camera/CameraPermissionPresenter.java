package com.taldevo.webphone.app.ui.boarding.onboarding.camera;

import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingStepListener;

import org.jetbrains.annotations.NotNull;

/**
 * Logic of the pairing step: scan the PC's QR code (asking for the camera first) or type its code.
 */
public interface CameraPermissionPresenter extends OnboardingStepListener {
    void onScanQrCodeClicked();

    void onUseCodeClicked();

    void skipStep();

    /**
     * The lifecycle defaults of OnboardingStepListener, for implementers that keep them.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onDestroy(@NotNull CameraPermissionPresenter listener) {
            OnboardingStepListener.DefaultImpls.onDestroy(listener);
        }

        public static void onPause(@NotNull CameraPermissionPresenter listener) {
            OnboardingStepListener.DefaultImpls.onPause(listener);
        }

        public static void onResume(@NotNull CameraPermissionPresenter listener) {
            OnboardingStepListener.DefaultImpls.onResume(listener);
        }
    }
}
