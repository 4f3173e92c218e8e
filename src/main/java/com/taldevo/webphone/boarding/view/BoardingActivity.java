/*
 * Hosts the onboarding flow: onCreate builds the presenter through BoardingFactory and a
 * stage-view factory around it, and every onResume attaches this activity and restarts boarding.
 * The presenter then drives the screen through the BoardingView callbacks, which swap stage views
 * in the main_view container, toggle progress, request permissions and launch the pairing screens.
 * Their results return in onActivityResult and onRequestPermissionsResult and are passed back to
 * the presenter. The resumable flag decides whether onPause unregisters the presenter. Completion
 * opens ShareFeedActivity and finishes.
 */
package com.taldevo.webphone.boarding.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.log.Logger;
import app.services.ServiceFactory;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.boardingfactory.BoardingFactory;
import com.taldevo.webphone.boarding.ActivityCallback;
import com.taldevo.webphone.boarding.BoardingContract;
import com.taldevo.webphone.onboarding.flow.DefaultStageViewFactory;
import com.taldevo.webphone.boarding.StageStore;
import com.taldevo.webphone.boarding.StageViewFactory;
import com.taldevo.webphone.onboarding.flow.UpdateAppControllerImpl;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.permissions.PermissionUtils;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;
import com.taldevo.webphone.helpers.feedback.FeedbackNavigator;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.shareFeed.view.ShareFeedActivity;
import com.taldevo.webphone.utils.KeyboardUtils;
import com.taldevo.webphone.webrtc.CodeHandlerType;
import com.taldevo.webphone.webrtc.WebRTCPairingActivity;

import me.pushy.sdk.Pushy;

public class BoardingActivity extends AppCompatActivity implements BoardingContract.BoardingView {

    /**
     * One code serves both the QR scanner and the PIN screen, so onActivityResult handles both
     * results the same way.
     */
    public static final int REQUEST_CODE_PAIRING = 100;
    private static final String LOG_TAG = "boarding";
    /**
     * Each permission request uses its own code, and onRequestPermissionsResult routes on it: 200
     * for requestPermissions, 201 for camera, 203 for basic permissions.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 200;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = REQUEST_CODE_PERMISSIONS + 1;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = REQUEST_CODE_PERMISSIONS + 3;
    /**
     * Holds the paired sid once pairing returns RESULT_OK; onConnectionLost checks it.
     */
    private final DeviceCheck pairingStore = new DeviceCheck();
    /**
     * Kept so a new permission dialog can hide one that is still showing.
     */
    @Nullable
    private ConfirmDialog permissionDialog;
    /**
     * Cleared before starting a pairing screen or a permission request so onPause keeps the
     * presenter registered while away; onActivityResult and onRequestPermissionsResult set it
     * back to true.
     */
    private boolean resumable = true;
    /**
     * Becomes true after the first permission result; from then on requestPermissions may open app
     * settings instead of asking again.
     */
    private boolean permissionsRequested;

    /**
     * Built in setupBoardingView; turns a stage into the view placed in container.
     */
    private StageViewFactory viewFactory;
    private ViewGroup container;
    /**
     * The stage view now in container; the cast helpers and progress helpers test its type before
     * using it.
     */
    private BoardingBaseView currentView;
    private BoardingContract.BoardingPresenter controller;
    /**
     * Shows the non-cancelable update dialog when pairing returns result code 100.
     */
    private ActivityCallback updateAppPrompt;



    /**
     * Null or empty names do nothing. valueOf throws IllegalArgumentException for a name that is
     * not a CodeHandlerType constant, and types other than TEXT and QR_CODE leave the message
     * null, so no toast appears.
     */
    private void showPairingError(@Nullable final String codeHandlerName) {
        if (TextUtils.isEmpty(codeHandlerName)) {
            return;
        }
        String messageString = null;
        final CodeHandlerType type = CodeHandlerType.valueOf(codeHandlerName);
        switch (type) {
            case TEXT:
                messageString = getString(R.string.paris_connect_code_failed);
                break;
            case QR_CODE:
                messageString = getString(R.string.scan_qr_failed);
                break;
        }

        if (!TextUtils.isEmpty(messageString)) {
            Toast.makeText(getApplicationContext(), messageString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A missing settings activity is logged and reported rather than crashing the screen.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (@NonNull ActivityNotFoundException exception) {
            Logger.errorWithException(LOG_TAG, "Fail to send to app settings", exception);
            ErrorReporter.getInstance().captureException(exception);
        }
    }


    /**
     * With forShowFailMessageOnly true the button reads OK and only closes the dialog; with false
     * it reads Settings and also opens the app's settings page.
     */
    private void showPermissionDialog(boolean forShowFailMessageOnly) {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.hide();
            }
        }
        permissionDialog = new ConfirmDialog(BoardingActivity.this)
                .setTitle(R.string.permission_is_required)
                .setMessage(R.string.boarding_subtitle_2)
                .setButton(forShowFailMessageOnly ? R.string.dialog_btn_ok : R.string.dialog_btn_settings, () -> handlePermissionDialogAction(forShowFailMessageOnly))
                ;
        permissionDialog.show();
    }

    private boolean isCameraRationaleNeeded() {
        return shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }

    /**
     * True if either storage or camera still warrants a rationale.
     */
    private boolean isStorageRationaleNeeded() {
        return shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
    }


    /**
     * Casts without checking; its only caller, setEmailSendResult, has already confirmed
     * currentView is a SendEmailView.
     */
    private void setCodeLoading(final boolean isLoading) {
        ((SendEmailView)currentView).setLoading(isLoading);
    }

    private void setProgressVisible(boolean isLoading) {
        if (currentView instanceof LoadingView) {
            ((LoadingView)currentView).setProgressVisible(isLoading);
        }
    }

    /**
     * The stage factory receives the controller field, so onCreate must assign controller before
     * calling this.
     */
    private void setupBoardingView(BoardingContract.BoardingPresenter presenter) {
        setContentView(R.layout.boarding_container);
        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(getApplicationContext());
        viewFactory = new DefaultStageViewFactory(getApplicationContext(), featureFlags, controller);
        container = (ViewGroup) findViewById(R.id.main_view);

        KeyboardUtils.INSTANCE.setKeyboardVisible(false, container);
    }

    /**
     * ReadyView shows busy state and LoadingView its loading state; other stage views ignore the
     * flag.
     */
    private void updateProgress(boolean visible) {
        if (currentView instanceof ReadyView) {
            ((ReadyView)currentView).setBusy(visible);
        } else if (currentView instanceof LoadingView) {
            ((LoadingView)currentView).setLoading(visible);
        }

    }

    /**
     * Views are compared by reference, so if the factory returns the instance already shown, the
     * container is left untouched; otherwise the old view is removed before the new one is added.
     */
    private void showBoardingView(StageStore.Stage mlDetectorUpdated) {
        BoardingBaseView newView = viewFactory.createView(mlDetectorUpdated);
        if (currentView != newView) {
            if (currentView != null) {
                container.removeView(currentView.getView());
            }
            currentView = newView;
            Logger.debug(LOG_TAG, "showBoardingView: " + mlDetectorUpdated);
            container.addView(currentView.getView());
        }
    }

    private void handlePermissionDialogAction(boolean forShowFailMessageOnly) {
        permissionDialog.hide();
        if (!forShowFailMessageOnly) {
            openAppSettings();
        }
    }

    /**
     * Shows a check-your-internet toast; onActivityResult also uses it for failed pairing while
     * the presenter is not ready.
     */
    @Override
    public void showPermissionRationale() {
        Toast.makeText(getApplicationContext(), R.string.please_check_your_internet_connection, Toast.LENGTH_LONG).show();
    }

    private void showSignupFailed(){
        Toast.makeText(getApplicationContext(), getString(R.string.signup_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * The text goes to SendEmailView.showError; showError checks the view type before posting
     * this.
     */
    private void showPairingCode(final String code) {
        ((SendEmailView)currentView).showError(code);
    }

    /**
     * Once a sid has been paired a lost connection changes nothing; before that, loading is
     * cleared and the LoadingView progress is shown.
     */
    @Override
    public void onConnectionLost() {
        if (pairingStore.hasPairedSid()) {
            return;
        }

        setLoading(false);
        setProgressVisible(true);
    }

    @Override
    public void startScanner() {
        resumable = false;
        FeatureFlags featureFlags = FeatureFlagsProvider.getFeatures(getApplicationContext());
        Intent intent = new Intent(BoardingActivity.this, WebRTCPairingActivity.class);
        intent.putExtra("EXTRAS_SHOW_SCAN_BRACKETS", true);
        // The troubleshoot extra follows the feature flag, so the scanner offers the QR
        // troubleshoot option only when enabled.
        intent.putExtra("EXTRA_SHOW_QR_CODE_NOT_FOUND_TROUBLESHOOT", featureFlags.isQrCodeTroubleshootEnabled());
        startActivityForResult(intent, REQUEST_CODE_PAIRING);
    }

    @Override
    public void showPinPairing() {
        resumable = false;
        final Intent intent = new Intent(BoardingActivity.this, PinConnectActivity2.class);
        startActivityForResult(intent, REQUEST_CODE_PAIRING);
    }


    /**
     * Starts the notification monitor, records the analytics step and opens the system
     * notification-access settings. FLAG_ACTIVITY_NO_HISTORY keeps that settings screen out of the
     * back stack.
     */
    @Override
    public void showSuccess() {
        Logger.debug(LOG_TAG, "NotificationAccessOkClickListener");

        SessionConnectorImpl connector = new SessionConnectorImpl(getApplicationContext());
        connector.startNotificationMonitor(BoardingActivity.class.getName());
        OnboardingAnalytics.sendOnboardingStep(ServiceFactory.provideMixpanel(getApplicationContext()), "Notification Access Settings shown");
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void setEmailSendResult(boolean success) {
        if (currentView instanceof SendEmailView) {
            // The success flag is passed on as the loading state, on the UI thread, since callers
            // may be off it.
            runOnUiThread(() -> setCodeLoading(success));
        }
    }

    /**
     * Only pairing results are handled, yet resumable is restored for every request code. The OK,
     * 99 and 101 branches read extras from data without a null check. For example, code 99 with a
     * presenter that is not ready shows the connection toast; with a ready presenter it shows the
     * code-type error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAIRING) {
            switch (resultCode) {
                case RESULT_OK:
                    controller.startIntent(getApplicationContext(), data);
                    // The sid is read after startIntent has seen the same data, and the
                    // no-pairing-needed preference is saved before onConnected runs.
                    final String sid = data.getStringExtra("EXTRA_PAIRED_SID");
                    AppPreferences.setPairingRequired(getApplicationContext(), Boolean.FALSE);
                    pairingStore.setPairedSid(sid);
                    controller.onConnected(sid);
                    break;
                // pairing failed
                case 99:
                case 101:
                    if (!this.controller.isReady()) {
                        showPermissionRationale();
                    } else {
                        showPairingError(data.getStringExtra("EXTRA_TYPE_NAME_CODE_HANDLER"));
                    }
                    break;
                // app update required
                case 100:
                    updateAppPrompt.showUpdatePrompt(this);
                    break;
                case RESULT_CANCELED:
                    // A cancel counts as a troubleshoot request only when data exists and carries
                    // the clicked flag; a plain back press leaves data null.
                    if ((data != null) && data.getBooleanExtra("EXTRAS_QR_CODE_NOT_FOUND_DIALOG_CLICKED", false)) {
                        this.controller.reportEvent("Troubleshoot steps screen", "Scan QR screen");
                        this.controller.onTroubleshootingStepsClicked();
                    }
                    break;
                default:
                    Logger.error(LOG_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
                    break;
            }
        }

        resumable = true;
    }

    /**
     * The presenter gets the back press first; false means it did not consume it, so default
     * handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!this.controller.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(LOG_TAG, "onCreate main");
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_ADJUST_NOTHING stops the keyboard from resizing or panning the stage views.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The presenter is created before setupBoardingView, which hands it to the stage factory.
        controller = BoardingFactory.createPresenter(getApplicationContext());
        UpdateAppControllerImpl updateAppController = new UpdateAppControllerImpl(new FeedbackModel(getApplicationContext(), new FeedbackNavigator(getApplicationContext())));
        updateAppPrompt = new AppUpdatePresenter(updateAppController);
        Pushy.listen(this);
        setupBoardingView(controller);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While a pairing screen or permission request is open, resumable is false and the
        // presenter stays registered.
        if (resumable) {
            controller.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own destruction.
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Restored first, so a pairing screen or request opened below clears it again.
        resumable = true;
        // Every result reaches the presenter first, whatever the request code.
        controller.onPermissionsResult(permissions, grantResults);
        permissionsRequested = true;
        // The rationale check on this result selects the branch for REQUEST_CODE_PERMISSIONS;
        // camera results lead to onCameraPermissionRequested on both branches.
        boolean shouldShowRationale = PermissionUtils.shouldShowRationale(this, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                if (shouldShowRationale) {
                    controller.onPermissionsGranted();
                } else {
                    controller.onPermissionsDenied();
                }
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                if (shouldShowRationale) {
                    controller.onCameraPermissionRequested();
                } else {
                    controller.onCameraPermissionRequested();
                }
                break;

            case REQUEST_CODE_STORAGE_PERMISSION:
                controller.onBasicPermissionsGranted();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(LOG_TAG, "onResume main " + resumable);

        // Runs on every resume, including returns from the pairing screens, permission dialogs and
        // settings, so boarding restarts each time.
        controller.attachView(this);
        controller.onBoardingStarted(getApplicationContext());
    }

    @Override
    public void setLoading(boolean visible) {
        runOnUiThread(() -> updateProgress(visible));
    }

    @Override
    public void setBasicPermissionsGranted(boolean granted) {
        // Example: not granted while storage rationale applies gives the OK-only dialog; granted,
        // or no rationale, gives the Settings dialog.
        showPermissionDialog(isStorageRationaleNeeded() && !granted);

    }

    @Override
    public void showStage(StageStore.Stage mlDetectorUpdated) {
        runOnUiThread(() -> showBoardingView(mlDetectorUpdated));

    }

    @Override
    public void setPermissionsResult(boolean shouldShow) {
        // Same choice as setBasicPermissionsGranted, based on the camera rationale alone.
        showPermissionDialog(isCameraRationaleNeeded() && !shouldShow);
    }

    @Override
    public void hideLoading() {
        // Despite its name, posts the signup-failed toast to the UI thread.
        runOnUiThread(this::showSignupFailed);
    }

    @Override
    public void requestCameraPermission() {
        resumable = false;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
    }

    @Override
    public void requestBasicPermissions(String[] permissions) {
        resumable = false;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_STORAGE_PERMISSION);
    }

    /**
     * Unregisters here because finish follows at once, and onPause would skip unregistering while
     * resumable is false.
     */
    @Override
    public void onBoardingComplete() {
        controller.unregister();
        startActivity(new Intent(getApplicationContext(), ShareFeedActivity.class));
        finish();
    }

    @Override
    public void requestPermissions(final String[] permissions) {
        resumable = false;
        // After a result has arrived and no rationale applies to storage or camera, the user is
        // sent to app settings instead of another system prompt; resumable is cleared in both
        // cases.
        if (permissionsRequested && !isStorageRationaleNeeded()) {
            openAppSettings();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void showError(String message) {
        if (currentView instanceof SendEmailView) {
            runOnUiThread(() -> showPairingCode(message));
        }
    }
}
