/*
 * Drives the onboarding step where the user pairs by scanning a QR code or by entering a code. A
 * scan tap reports analytics, clears the denial flag and checks the camera permission: if it is
 * held, WebRTC pairing opens at once; otherwise the permission provider asks for it and its
 * callback routes the answer to handleCameraPermissionResult. A use-code tap opens code pairing
 * with whatever denial the flag holds, so the two taps share that one field. Skipping marks the
 * connect step skipped before advancing, and the lifecycle hooks only forward to the interface's
 * default bodies.
 */
package com.taldevo.webphone.app.ui.boarding.onboarding.camera;

import com.taldevo.webphone.analytics.AnalyticsEvent;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsTracker;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingNavigator;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingView;
import com.taldevo.webphone.app.l.boarding.onboarding.PairTask;
import com.taldevo.webphone.app.l.boarding.onboarding.PairWithCodeTask;
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider;
import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.setup.PermissionChecker;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class CameraPermissionPresenterImpl implements CameraPermissionPresenter {
    private CameraPermissionScreen view;
    /**
     * Set only by a refused permission request and cleared at the start of each scan tap, so it
     * describes the latest scan attempt alone.
     */
    private boolean cameraPermissionWasDenied;
    @NotNull
    private OnboardingNavigator navigator;
    @NotNull
    private AnalyticsReporter analyticsReport;
    private final PermissionChecker permissionUtils;
    private final PermissionTaskProvider providerPermission;
    private final PairTask pairTask;
    private final PairWithCodeTask pairWithCodeTask;

    public CameraPermissionPresenterImpl(@NotNull OnboardingNavigator navigator,
            @NotNull AnalyticsReporter analyticsReport, @NotNull PermissionChecker permissionUtils,
            @NotNull PermissionTaskProvider providerPermission,
            @NotNull PairTask pairTask, @NotNull PairWithCodeTask pairWithCodeTask) {
        this.navigator = navigator;
        this.analyticsReport = analyticsReport;
        this.permissionUtils = permissionUtils;
        this.providerPermission = providerPermission;
        this.pairTask = pairTask;
        this.pairWithCodeTask = pairWithCodeTask;
    }

    /**
     * Granted starts pairing. Denied sets the local flag and opens code pairing at once, with the
     * camera denial shown there.
     */
    private final void handleCameraPermissionResult(boolean result) {
        if (result) {
            this.pairTask.openWebRtcPairing();
            return;
        }
        this.cameraPermissionWasDenied = true;
        this.pairWithCodeTask.openPinConnect(true);
    }

    @Override
    @NotNull
    public OnboardingNavigator getNavigator() {
        return this.navigator;
    }

    @Override
    public void onPause() {
        // The lifecycle hooks add no behaviour of their own and run the shared default bodies of
        // the presenter interface.
        CameraPermissionPresenter.DefaultImpls.onPause(this);
    }

    @Override
    public void onDestroy() {
        CameraPermissionPresenter.DefaultImpls.onDestroy(this);
    }

    @Override
    public void onResume() {
        CameraPermissionPresenter.DefaultImpls.onResume(this);
    }

    @Override
    public void skipStep() {
        // The connect step is marked skipped before moveToNextStep is called, so the navigator
        // already knows about the skip when it advances.
        getNavigator().skipStep(OnboardingStep.CONNECT_STEP);
        getNavigator().moveToNextStep();
    }

    @Override
    @NotNull
    public AnalyticsReporter getAnalyticsReport() {
        return this.analyticsReport;
    }

    @Override
    public void attachView(@NotNull OnboardingView view) {
        // Throws ClassCastException if the view is not a CameraPermissionScreen.
        this.view = (CameraPermissionScreen) view;
        // Attaching turns on the shared AnalyticsTracker instance, and nothing in this class turns
        // it off again.
        AnalyticsTracker.instance.setEnabled(true);
    }

    @Override
    public void setNavigator(@NotNull OnboardingNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void setAnalyticsReport(@NotNull AnalyticsReporter analyticsReport) {
        this.analyticsReport = analyticsReport;
    }

    @Override
    public void onUseCodeClicked() {
        // Kotlin default-argument bridge: mask 2 sets the bit for the second parameter, so that
        // argument takes its declared default and the null passed for it is ignored.
        AnalyticsReporter.reportEvent$default(getAnalyticsReport(), AnalyticsEvent.UseCodeTapped, null, 2, null);
        // Opens code pairing with the last recorded denial. It is false if no request was denied
        // since the latest scan tap.
        this.pairWithCodeTask.openPinConnect(this.cameraPermissionWasDenied);
    }

    @Override
    public void onScanQrCodeClicked() {
        AnalyticsReporter.reportEvent$default(getAnalyticsReport(), AnalyticsEvent.ScanQrCodeTapped, null, 2, null);
        // Cleared before the permission check so that a denial from an earlier attempt is not
        // handed to code pairing after a later attempt succeeds.
        this.cameraPermissionWasDenied = false;
        if (this.permissionUtils.hasCameraPermission()) {
            this.pairTask.openWebRtcPairing();
            return;
        }
        // Ask for the camera permission and continue with the result
        this.providerPermission.requestPermissions(CollectionsKt.listOf("android.permission.CAMERA"), granted -> {
            // The callback value is cast to Boolean and unboxed; a null here would throw
            // NullPointerException. Unit is returned to satisfy the Kotlin function type.
            handleCameraPermissionResult((Boolean) granted);
            return Unit.INSTANCE;
        });
    }
}
