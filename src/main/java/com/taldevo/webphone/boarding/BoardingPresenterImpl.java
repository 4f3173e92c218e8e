/*
 * Drives the boarding flow by walking an ordered, mutable list of stages with a cursor, skipping
 * each stage whose completion check passes and asking the attached view to show the first one
 * left, or finishing boarding when none remain. Completion comes partly from flags persisted in
 * StageStore and partly from live checks on permissions, authentication and scanner readiness.
 * View callbacks mark stages done, or insert and remove troubleshooting stages, and then call
 * nextStage to move on. Registration, email and pairing results arrive through callbacks that can
 * run after unregister has cleared the view, so many of them check view for null. The flow starts
 * with onBoardingStarted, after attachView has supplied a view.
 */
package com.taldevo.webphone.boarding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.ApiCallback;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.signal.model.SendSingleEmailRequest;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.auth.AuthService;
import com.taldevo.webphone.boarding.view.NotificationPermissionActivity;
import com.taldevo.webphone.boarding.util.LocaleHelper;
import com.taldevo.webphone.reporting.ConfigHelper;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.pairing.DeviceCheck;
import com.taldevo.webphone.pairing.PairingController;
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater;
import com.taldevo.webphone.session.DeviceNameNotifier;
import com.taldevo.webphone.session.SessionStateRegistry;
import com.taldevo.webphone.settings.SettingsNavigator;
import com.taldevo.webphone.setup.DeviceNameUpdater;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.utils.AppUtils;
import com.taldevo.webphone.utils.NetworkMonitor;
import com.taldevo.webphone.webrtc.AccountCodeResolver;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.log.Logger;
import app.common.notifications.NotificationIntents;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationException;

public class BoardingPresenterImpl implements BoardingContract.BoardingPresenter,
        PairingController.PairingListener, SessionStateRegistry.SessionStateListener {

    private static final String LOG_TAG = "boarding";
    private Context context;
    /**
     * Launches account intents for startIntent.
     */
    private AccountCodeResolver intentHandler;
    /**
     * Source of the connectivity check behind isReady; single-account registration, scanning and
     * email sending are refused while it reports no connection.
     */
    private final NetworkMonitor permissionChecker;
    /**
     * Used for dynamic registration, token saving and logout; onDestroy disposes it and sets it to
     * null.
     */
    private AuthService authSession;

    /**
     * Null until attachView and again after unregister.
     */
    private BoardingContract.BoardingView view = null;
    private final PairingController pairingManager;
    private SettingsNavigator settingsNavigator;
    private final PermissionChecker permissionHelper;
    private AnalyticsTracker analytics;
    /**
     * The provider's list, edited in place by addStage and removeStage, so it has to be mutable.
     */
    private List<StageStore.Stage> stages;
    /**
     * Only moves forward in nextStage; addStage inserts at this index, so an inserted stage
     * becomes the current one.
     */
    private int stageIndex;
    private StageStore stageStore;
    /**
     * Read by getPermissionsToRequest to decide whether CAMERA joins the request.
     */
    private boolean cameraRequested;
    private DeviceCheck qrScanner;
    private final FeatureFlags featureFlags;
    /**
     * Set by onConnected and cleared by onDisconnected and onPairingStateChanged; while set, the
     * SCAN stage shows loading instead of its view.
     */
    private boolean connected;

    /**
     * Receives the reply to the device pairing request that handleAuthorization sends.
     */
    private final ApiCallback<RegisterDeviceRequest> registerCallback = new TransferCallback<RegisterDeviceRequest>() {
        @Override
        public void onSuccess(RegisterDeviceRequest responseBody, int responseCode,
                              Map<String, List<String>> responseHeaders) {
            // WELCOME is marked and the flow advanced only while a view is attached; a reply
            // arriving after unregister leaves WELCOME incomplete.
            if (view != null) {
                view.setLoading(false);
                logEvent("Welcome - submitted");
                stageStore.markStageCompleted(StageStore.Stage.WELCOME);
                nextStage();
            }
        }

        @Override
        public void onFailure(ApiException ex, int responseCode,
                              Map<String, List<String>> responseHeaders) {
            Logger.errorWithException(LOG_TAG, "failed registering device", ex);
            // Logs the session out, clears the loading state and reports the exception, leaving
            // WELCOME unmarked.
            authSession.logout();
            if (view != null) {
                view.setLoading(false);
                view.hideLoading();
            }
            ErrorReporter.getInstance().captureException(ex);
        }
    };

    /**
     * Receives the result of the troubleshooting email request started from onEmailEntered.
     */
    private final TransferCallback<Void> emailCallback = new TransferCallback<Void>() {

        @Override
        public void onFailure(
                ApiException exception,
                int statusCode,
                Map<String, List<String>> responseHeaders) {
            Logger.errorWithException(LOG_TAG, "failed sending email statusCode: "
                    + statusCode, exception);
            OnboardingAnalytics.reportResultEvent(
                    analytics,
                    "Troubleshoot send email request",
                    "Fail"
            );

            if (view != null) {
                String errorMessage =
                        context.getString(R.string.send_email_fail_message);
                // A 403 status swaps in a different message resource; every other failure code
                // keeps the generic one.
                if ( statusCode == 403 ) {
                    errorMessage =
                            context.getString(R.string.send_email_fail_passed_max_tries_message);
                }
                view.showError(errorMessage);
                view.setEmailSendResult(false);
            }
        }

        @Override
        public void onSuccess(
                Void result,
                int statusCode,
                Map<String, List<String>> responseHeaders) {
            Logger.debug(LOG_TAG, "mSendEmailCallback onSuccess");
            OnboardingAnalytics.reportResultEvent(
                    analytics,
                    "Troubleshoot send email request",
                    "Success"
            );
            if (view != null) {
                view.setEmailSendResult(true);
            }
            // Both troubleshooting stages are removed whichever of them were inserted; because
            // they were inserted at the cursor, removing them puts the stage that was current
            // before troubleshooting back at stageIndex for nextStage.
            removeStage(StageStore.Stage.TROUBLESHOOTING_SEND_EMAIL);
            removeStage(StageStore.Stage.TROUBLESHOOTING_STEPS);
            nextStage();
        }
    };

    public BoardingPresenterImpl(Context context, AccountCodeResolver intentHandler,
                                 SettingsNavigator settingsNavigator,
                                 AnalyticsTracker analytics,
                                 NetworkMonitor permissionChecker,
                                 PermissionChecker setupHelper,
                                 StagesProvider stagesProvider,
                                 PairingController pairingController,
                                 AuthService authSession,
                                 FeatureFlags featureFlags,
                                 StageStore stageStore,
                                 DeviceCheck qrScanner) {
        this.context = context;
        this.analytics = analytics;
        AppUtils.initLogging(context);
        this.intentHandler = intentHandler;
        this.permissionChecker = permissionChecker;
        this.settingsNavigator = settingsNavigator;
        this.permissionHelper = setupHelper;
        this.pairingManager = pairingController;
        this.authSession = authSession;
        this.featureFlags = featureFlags;

        // Starts at index 0; nextStage skips forward past stages already complete.
        this.stages = stagesProvider.getStages();
        this.stageIndex = 0; // start with the first stage
        this.stageStore = stageStore;
        this.qrScanner = qrScanner;
    }

    @Override
    public void attachView(BoardingContract.BoardingView boardingView) {
        view = boardingView;
    }

    @Override
    public void onRequestPermissionsNeeded() {
        // The list holds the required permissions, plus CAMERA when a camera request is still
        // unanswered.
        view.requestPermissions(getPermissionsToRequest());
    }

    @Override
    public void onCameraPermissionRequested() {
        // remember that the camera was requested, so it is asked for again with the other permissions
        cameraRequested = true;
        // If granted, the scanner starts directly; otherwise the request counts as denied and the
        // view gets setPermissionsResult(false).
        if (permissionHelper.hasCameraPermission()) {
            view.startScanner();
        } else {
            onPermissionsDenied();
        }
    }

    @Override
    public void onRegisterClicked(Context context) {
        if (view == null) {
            Logger.error(LOG_TAG, "registerUserClicked canceled");
            return;
        }

        // Multi-account mode completes WELCOME without registering or checking connectivity; the
        // SCAN check then waits for authentication instead.
        if (featureFlags.isMultiAccount()) {
            stageStore.markStageCompleted(StageStore.Stage.WELCOME);
            nextStage();
        } else {
            // Single-account registration needs a network connection; when offline the view shows
            // its rationale and no loading state is set.
            if (!isReady()) {
                view.showPermissionRationale();
                return;
            }
            view.setLoading(true);

            // Unauthenticated: the scanner listener is cleared and dynamic registration runs,
            // continuing in handleAuthorization, which sends the pairing request whose reply
            // reaches registerCallback.
            if (!authSession.isAuthenticated()) {
                qrScanner.setListener(null);
                authSession.dynamicRegister((tokenResponse, err) -> handleAuthorization(context, tokenResponse, err));
            } else {
                // Already authenticated, so WELCOME is marked done straight away.
                stageStore.markStageCompleted(StageStore.Stage.WELCOME);
                nextStage();
            }
        }
    }

    /**
     * Second step of registration: an auth error stops loading and is reported, leaving WELCOME
     * incomplete; success sends this device's platform and name with the pairing request.
     */
    private void handleAuthorization(Context context, net.openid.appauth.TokenResponse tokenResponse, AuthorizationException err) {
        if (err != null) {
            if (view != null) {
                view.setLoading(false);
                view.hideLoading();
            }
            ErrorReporter.getInstance().captureException(err);
            return;
        }

        final DeviceInfo my = new DeviceInfo()
                .withPlatform("Android")
                .withName(new DeviceNameNotifier().getName());
        SignalApi.requestPairing(context, my, registerCallback);
    }

    @Override
    public void onStartScanClicked() {
        if (view == null) {
            Logger.error(LOG_TAG, "startScanClicked canceled");
            return;
        }
        if (!isReady()) {
            view.showPermissionRationale();
            return;
        }

        // Without camera permission the view is asked to request it and no scan starts here.
        if (!permissionHelper.hasCameraPermission()) {
            Logger.debug(LOG_TAG, "request Camera Permissions");
            logEvent("Connect to PC - requesting camera permissions");
            view.requestCameraPermission();
            return;
        }
        // A scanner that is not ready triggers a pairing check first; the scanner view opens
        // either way.
        if (!qrScanner.isReady()) {
            pairingManager.verifyPairing();
        }
        Logger.debug(LOG_TAG, "Start Scanning");
        view.startScanner();
    }

    @Override
    public void onPairByPinClicked() {
        // Same readiness check as onStartScanClicked, done before the PIN pairing view opens.
        if (!qrScanner.isReady()) {
            pairingManager.verifyPairing();
        }
        OnboardingAnalytics.reportPairingMethod(
                analytics,
                "code"
        );
        Logger.debug(LOG_TAG, "Open pairing by PIN");
        view.showPinPairing();
    }

    @Override
    public void onTroubleshootingStepsClicked() {
        addStage(StageStore.Stage.TROUBLESHOOTING_STEPS);
        nextStage();
    }

    @Override
    public void onTroubleshootingEmailClicked() {
        addStage(StageStore.Stage.TROUBLESHOOTING_SEND_EMAIL);
        nextStage();
    }

    @Override
    public void onEmailEntered(String email) {
        // TextUtils.isEmpty treats null as empty; an invalid address never reaches the server and
        // is reported to the view as a failed send.
        if ( TextUtils.isEmpty(email)
                || !Patterns.EMAIL_ADDRESS.matcher(email).matches() ) {
            view.showError(context.getString(R.string.invalid_email_address));
            view.setEmailSendResult(false);
            return;
        }
        sendLinkToPc(context, email, emailCallback);
    }

    @Override
    public void onTroubleshootingStepsDismissed() {
        removeStage(StageStore.Stage.TROUBLESHOOTING_STEPS);
        nextStage();
    }

    @Override
    public void logEvent(String event) {
        OnboardingAnalytics.sendOnboardingStep(analytics, event);
    }

    @Override
    public void startIntent(Context context, Intent intent) {
        this.intentHandler.launchAccount(context, intent);
    }

    @Override
    public void onTermsClicked() {
        OnboardingAnalytics.reportEulaClicked(analytics,
                "terms");
        settingsNavigator.openTermsOfUse();
    }

    @Override
    public void onPrivacyClicked() {
        OnboardingAnalytics.reportEulaClicked(analytics,
                "privacy");
        settingsNavigator.openPrivacyPolicy();
    }

    @Override
    public boolean isReady() {
        // Ready means network connected; permissions are not part of this check.
        return permissionChecker.isConnected();
    }

    @Override
    public void onDestroy() {
        // The null guard makes a second call do nothing.
        if (authSession != null) {
            authSession.dispose();
            authSession = null;
        }
    }

    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        OnboardingAnalytics.reportBasicPermissionsResult(
                analytics,
                permissions,
                grantResults
        );
    }

    @Override
    public void onBasicPermissionsDialogShown() {
        logEvent("Basic permissions - dialog shown");

        // Both branches request the same required permissions, without CAMERA; the flag only picks
        // which view method asks for them.
        if (featureFlags.isPermissionsReason()) {
            view.requestBasicPermissions(permissionHelper.getRequiredPermissions());
        } else {
            view.requestPermissions(permissionHelper.getRequiredPermissions());
        }
    }

    @Override
    public void onPermissionsGranted() {
        view.setPermissionsResult(true);
    }

    @Override
    public void onConnected(String clientId) {
        connected = true;
        pairingManager.setPaired(true);
        OnboardingAnalytics.sendOnboardingStep(
                analytics,
                "Connect to PC"
        );
        // The stored preference flag makes the first-connection event fire once, not on every
        // later connection or app run.
        if (!AppPreferences.isFirstConnReported(context)) {
            analytics.trackEvent("first connection");
            AppPreferences.markFirstConnReported(context);
        }

        // Tokens are saved only when the session is authenticated.
        if (authSession.isAuthenticated()) {
            ConfigHelper.instance.saveIdToken(context, authSession.getIdToken());
            ConfigHelper.instance.saveAccessToken(context, authSession.getAccessToken());
        }

        if (view != null) {
            view.onBoardingComplete();
        }
    }

    @Override
    public void onPermissionsBasicReasonDone() {
        stageStore.markStageCompleted(StageStore.Stage.PERMISSIONS_BASIC_REASON);
        nextStage();
    }

    @Override
    public void onPermissionsBasicNext() {
        stageStore.markStageCompleted(StageStore.Stage.PERMISSIONS_BASIC);
        nextStage();
    }

    @Override
    public void onNotificationsStageDone() {
        markStageDone(StageStore.Stage.PERMISSIONS_NOTIFICATIONS);
        nextStage();
    }

    @Override
    public void onBasicPermissionsGranted() {
        view.setBasicPermissionsGranted(true);
    }

    @Override
    public void unregister() {
        // Removes the pairing listener and detaches the view; callbacks still in flight then skip
        // their view calls where they check for null.
        pairingManager.removeListener(this);
        view = null;
    }

    @Override
    public void onDisconnected() {
        connected = false;
        if (view != null) view.onConnectionLost();
    }

    private void markStageDone(@NotNull StageStore.Stage stage) {
        stageStore.markStageCompleted(stage);
    }

    private void addStage(@NotNull StageStore.Stage stage) {
        // A stage already present is not added twice. Otherwise it goes in at the cursor, and its
        // stored flag is reset so an earlier completion cannot skip it. Example: [WELCOME,
        // PERMISSIONS_BASIC, SCAN] at index 2 becomes [WELCOME, PERMISSIONS_BASIC,
        // TROUBLESHOOTING_STEPS, SCAN], still at index 2.
        if (!stages.contains(stage)) {
            Logger.debug(LOG_TAG, "addStage: " + stage + ", currentStage: " + this.stageIndex);
            stages.add(this.stageIndex, stage);
            stageStore.resetStage(stage);
        }
    }

    private void removeStage(@NotNull StageStore.Stage stage) {
        // Removing the stage at the cursor makes the following stage current without moving
        // stageIndex.
        if (stages.remove(stage)) {
            Logger.debug(LOG_TAG, "removeStage: " + stage);
        }
    }

    @Override
    public void reportEvent(@NotNull String category, @NotNull String value) {
        OnboardingAnalytics.reportSourceEvent(
                analytics,
                category,
                value
        );
    }

    @Override
    public void sendLinkToPc(Context context, String email, TransferCallback<Void> callback) {
        if (view == null) {
            Logger.error(LOG_TAG, "sendLinkToPC canceled");
            return;
        }
        if (!isReady()) {
            view.showPermissionRationale();
            return;
        }
        view.setLoading(true);

        SendSingleEmailRequest emailRequest = new SendSingleEmailRequest()
                .withType("HPQD_APP_LINK")
                .withLang(LocaleHelper.INSTANCE.getDeviceLanguageTag(this.context))
                .withRecipient(email);

        SignalApi.sendEvent(context, emailRequest, callback);
    }

    @Override
    public boolean onBackPressed() {
        Logger.debug(LOG_TAG, "onBackPressed: " + stages.get(stageIndex)
                + ", size: " + stages.size());
        // While either troubleshooting stage is in the list, back removes the current stage and
        // advances, returning true to mark the press handled; otherwise it returns false.
        if (stages.contains(StageStore.Stage.TROUBLESHOOTING_STEPS)
                || stages.contains(StageStore.Stage.TROUBLESHOOTING_SEND_EMAIL)) {
            removeStage(stages.get(stageIndex));
            nextStage();
            return true;
        }
        return false;
    }

    @Override
    public void onSuccessScreenShown() {
        view.showSuccess();
    }

    @Override
    public void onPairingChanged(boolean paired) {
        // Paired finishes boarding; unpaired logs out in multi-account mode and shows the current
        // stage again without re-running its completion check.
        if (paired) {
            if (view != null) view.onBoardingComplete();
        } else {
            if (featureFlags.isMultiAccount()) {
                authSession.logout();
            }

            showStage(stages.get(stageIndex));
        }
    }

    @Override
    public void onPairingStateChanged(boolean paired) {
        // Clears connected for either value of paired.
        connected = false;
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnecting() {
    }

    @Override
    public void onBoardingStarted(Context context) {
        // Registers for pairing events before the first stage is shown; unregister removes the
        // listener.
        pairingManager.addListener(this);

        // Push token and device name are refreshed with the context held since construction, not
        // the argument.
        PushTokenUpdater.updatePushToken(this.context);
        DeviceNameUpdater.updateDeviceName(this.context);

        nextStage();
    }

    private void nextStage() {
        Logger.debug(LOG_TAG, "nextStage");
        // Skips completed stages; some checks also persist a completion or reset SCAN along the
        // way. Example: [WELCOME, PERMISSIONS_BASIC, SCAN] with WELCOME done and basic permissions
        // not granted stops at index 1.
        while (stageIndex < stages.size()) {
            if (isCurrentStageCompleted()) {
                stageIndex++;
                continue;
            }
            break;
        }

        // Past the end, every stage is complete, so boarding finishes with stageIndex left at
        // stages.size().
        if (stageIndex >= stages.size()) {
            view.onBoardingComplete();
        } else {
            showStage(stages.get(stageIndex));
        }
    }

    private void showStage(StageStore.Stage stage) {
        Logger.debug(LOG_TAG, "showStage: " + stage);
        switch (stage) {
            case WELCOME:
                logEvent("Welcome");
                showStageView(stage);
                break;
            case PERMISSIONS_BASIC_REASON:
            case TROUBLESHOOTING_STEPS:
            case TROUBLESHOOTING_SEND_EMAIL:
                showStageView(stage);
                break;
            case PERMISSIONS_BASIC:
                // With the stored flag set, nextStage reaches this case only when required
                // permissions are still missing, so the view is told they were not granted instead
                // of showing the stage again.
                if (stageStore.isStageCompleted(StageStore.Stage.PERMISSIONS_BASIC)
                        && permissionHelper.isFeatureEnabled()) {
                    view.setBasicPermissionsGranted(false);
                } else {
                    showStageView(stage);
                }
                break;
            case PERMISSIONS_NOTIFICATIONS:
                logEvent("Enable notification access");
                // When notification access is already granted, a separate activity is launched;
                // FLAG_ACTIVITY_NEW_TASK is needed because BoardingFactory supplies an application
                // context, not an Activity.
                if (NotificationIntents.isNotificationAccessGranted(context)) {
                    context.startActivity(new Intent(context, NotificationPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    showStageView(stage);
                }
                break;
            case SCAN:
                // A live connection replaces the scan view with a loading state.
                if (connected) {
                    view.setLoading(true);
                } else {
                    showStageView(stage);
                }
                break;
        }
    }

    private void showStageView(StageStore.Stage stage) {
        if (view == null) {
            Logger.debug(LOG_TAG, "showBoardingView stage " + stage + " canceled");
            return;
        }

        view.showStage(stage);
    }

    @Override
    public void onPermissionsDenied() {
        // permission failed
        logEvent("permissions_denied");
        view.setPermissionsResult(false);
    }

    private boolean isCurrentStageCompleted() {
        StageStore.Stage stage = stages.get(stageIndex);
        Logger.debug(LOG_TAG, "isCurrentStageCompleted: " + stage);
        switch (stages.get(stageIndex)) {
            case PERMISSIONS_NOTIFICATIONS: {
                // A passing live check is persisted as completion; once stored, the stage counts
                // as done even if the listener later stops.
                if (permissionHelper.isNotificationListenerEnabled() && permissionHelper.isNotificationListenerRunning()) {
                    Logger.debug(LOG_TAG, "isCurrentStageCompleted: PERMISSIONS_NOTIFICATIONS completed");
                    markStageDone(stage);
                } else {
                    Logger.debug(LOG_TAG, "isCurrentStageCompleted: PERMISSIONS_NOTIFICATIONS not completed");
                }

                return stageStore.isStageCompleted(stage);
            }
            case PERMISSIONS_BATTERY_OPTIMIZATION: {
                // Same pattern: disabled battery optimisation is persisted as completion.
                if (permissionHelper.isBatteryOptimizationDisabled()) {
                    stageStore.markStageCompleted(stage);
                }
                return stageStore.isStageCompleted(stage);
            }
            case SCAN: {
                // SCAN has no stored flag here: in multi-account mode it waits for authentication,
                // and in every mode for the scanner to be ready.
                if (featureFlags.isMultiAccount() && !authSession.isAuthenticated()) {
                    return false;
                }
                if (!qrScanner.isReady()) {
                    return false;
                }
                return true;
            }
            case PERMISSIONS_BASIC: {
                // Needs both the stored confirmation and areBasicPermissionsGranted.
                return stageStore.isStageCompleted(stage) &&
                        areBasicPermissionsGranted();
            }
            case WELCOME: {
                // Single-account mode also requires an authenticated session, so WELCOME is not
                // skipped unless the session is authenticated.
                if (featureFlags.isMultiAccount()) {
                    return stageStore.isStageCompleted(stage);
                } else {
                    return stageStore.isStageCompleted(stage)
                            && authSession.isAuthenticated();
                }
            }
            case PERMISSIONS_BASIC_REASON: {
                return stageStore.isStageCompleted(stage);
            }
            case TROUBLESHOOTING_STEPS:
            case TROUBLESHOOTING_SEND_EMAIL: {
                // Checking either troubleshooting stage resets SCAN's stored flag; nothing in this
                // class marks these stages complete, so they stay current until removeStage takes
                // them out.
                stageStore.resetStage(StageStore.Stage.SCAN);
                return stageStore.isStageCompleted(stage);
            }
            // Any other stage counts as incomplete, so nextStage stops on it.
            default:
                return false;
        }

    }

    private boolean areBasicPermissionsGranted() {
        // True when all required permissions are granted, or when the permission feature is
        // disabled.
        if (permissionHelper.hasRequiredPermissions()) {
            return true;
        }

        return !permissionHelper.isFeatureEnabled();
    }

    private String[] getPermissionsToRequest() {
        List<String> permissionsToRequest = new ArrayList<>();
        // Example: required [A, B] with the feature on and camera requested but not granted gives
        // [A, B, CAMERA]; with the feature off and camera never requested, the result is an empty
        // array.
        if (permissionHelper.isFeatureEnabled()) {
            permissionsToRequest.addAll(Arrays.asList(permissionHelper.getRequiredPermissions()));
        }

        if (cameraRequested && !permissionHelper.hasCameraPermission()) {
            permissionsToRequest.add(Manifest.permission.CAMERA);
        }

        return permissionsToRequest.toArray(new String[0]);
    }
}
