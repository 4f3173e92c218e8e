/*
 * Declares the two sides of the boarding screen, a view and a presenter. BoardingPresenterImpl
 * implements the presenter and drives an attached BoardingView through stage display, loading
 * state, permission requests and result calls.
 */
package com.taldevo.webphone.boarding;

import android.content.Context;
import android.content.Intent;

import com.taldevo.webphone.setup.TransferCallback;

import org.jetbrains.annotations.NotNull;

public class BoardingContract {

    /**
     * Receives calls only from the presenter: showStage displays one stage, and onBoardingComplete
     * ends the flow once no incomplete stage remains.
     */
    public interface BoardingView {
        void showError(String errorMessage);

        void showPermissionRationale();

        void onConnectionLost();

        void showPinPairing();

        void hideLoading();

        void setLoading(boolean isLoading);

        void requestCameraPermission();

        void startScanner();

        void requestPermissions(String[] plannedPermissions);

        void requestBasicPermissions(String[] permissionsToRequest);

        void setPermissionsResult(boolean success);

        void setBasicPermissionsGranted(boolean success);

        void showStage(StageStore.Stage stage);

        void setEmailSendResult(boolean success);

        void onBoardingComplete();

        void showSuccess();
    }

    /**
     * Input side of the screen, where the view reports clicks, permission outcomes, back presses
     * and lifecycle events.
     */
    public interface BoardingPresenter {
        void onStartScanClicked();

        void onEmailEntered(String email);

        void onTroubleshootingStepsClicked();

        void onTroubleshootingEmailClicked();

        void onTroubleshootingStepsDismissed();

        /**
         * The implementation shows stages through this view, so attach it before
         * onBoardingStarted.
         */
        void attachView(BoardingView boardingView);

        void logEvent(String event);

        void startIntent(Context context, Intent intent);

        /**
         * Implemented as a network connectivity check, with no permission check involved.
         */
        boolean isReady();

        void onRegisterClicked(Context context);

        void onPairByPinClicked();

        void onRequestPermissionsNeeded();

        void onPermissionsGranted();

        void onPermissionsDenied();

        void onCameraPermissionRequested();

        void onBoardingStarted(Context context);

        void onDestroy();

        void onPermissionsBasicReasonDone();

        void onPermissionsBasicNext();

        void onNotificationsStageDone();

        void onBasicPermissionsGranted();

        /**
         * Counterpart of onBoardingStarted: it removes the pairing listener that call adds and
         * detaches the view.
         */
        void unregister();

        void onConnected(String clientId);

        void reportEvent(@NotNull String category, @NotNull String action);

        void onPrivacyClicked();

        void onTermsClicked();

        void sendLinkToPc(Context context, String email, TransferCallback<Void> callback);

        void onPermissionsResult(String[] permissions, int[] grantResults);

        void onBasicPermissionsDialogShown();

        /**
         * Returns true when the back press was used to leave a troubleshooting stage.
         */
        boolean onBackPressed();

        void onSuccessScreenShown();
    }
}
