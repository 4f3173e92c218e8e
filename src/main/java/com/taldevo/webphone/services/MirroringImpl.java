package com.taldevo.webphone.services;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.NoResponse;
import com.taldevo.proto.rpc.services.mirroring.ClipItem;
import com.taldevo.proto.rpc.services.mirroring.DisplaySizeChangedEvent;
import com.taldevo.proto.rpc.services.mirroring.KeyDownRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyPressRequest;
import com.taldevo.proto.rpc.services.mirroring.KeyUpRequest;
import com.taldevo.proto.rpc.services.mirroring.LockScreenEvent;
import com.taldevo.proto.rpc.services.mirroring.Mirroring;
import com.taldevo.proto.rpc.services.mirroring.MirroringActionEvent;
import com.taldevo.proto.rpc.services.mirroring.MirroringPermissionState;
import com.taldevo.proto.rpc.services.mirroring.MirroringPermissionStateEvent;
import com.taldevo.proto.rpc.services.mirroring.MouseRequest;
import com.taldevo.proto.rpc.services.mirroring.NavigateRequest;
import com.taldevo.proto.rpc.services.mirroring.PhysicalNavigationResponse;
import com.taldevo.proto.rpc.services.mirroring.RotationChangedEvent;
import com.taldevo.proto.rpc.services.mirroring.ScrollRequest;
import com.taldevo.proto.rpc.services.mirroring.StartMirroringResponse;
import com.taldevo.proto.rpc.services.mirroring.StringRequest;
import com.taldevo.proto.rpc.services.mirroring.TouchRequest;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.m.mirroring.input.MirroringInput;
import com.taldevo.webphone.services.mirroring.overlay.PermissionOverlay;

import app.core.device.PhysicalNavigationSupport;
import app.log.Logger;
import input.accessibility.InputController;
import input.accessibility.InputEvents;
import app.mirroring.controller.InteractionController;
import app.mirroring.controller.VideoController;
import app.core.platform.services.system.screen.KeyguardUnlocker;
import app.core.remote.android.navigation.system.LanguageSettings;
import app.navigation.controllers.Lifecycle;
import app.core.remote.android.navigation.system.Navigator;
import app.core.remote.android.navigation.system.RotationToggle;
import app.core.remote.android.navigation.util.ResultWaiter;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Mirroring service implementation.
 */
public class MirroringImpl extends Mirroring implements ServiceHost {

    private static final String LOG_TAG = "MirroringImpl";
    private final Handler handler;
    private final ClipboardManager clipboardManager;
    private final Context context;
    private InputController overlay;
    private Navigator navigator;
    private RotationToggle rotationToggle;
    private KeyguardUnlocker displayController;
    private Lifecycle keyguard;
    private InteractionController capture;
    private MirroringInput inputController;
    private ArrayList<StopListener> listeners = new ArrayList<>();
    private LanguageSettings languageSettings;
    private VideoController display;
    private RpcCallback<MirroringPermissionStateEvent> permissionStateCallback;
    private RpcCallback<DisplaySizeChangedEvent> displaySizeCallback;
    private RpcCallback<Empty> userActivityCallback;
    private RpcCallback<LockScreenEvent> lockScreenCallback;
    private RpcCallback<MirroringActionEvent> mirroringActionCallback;
    private PermissionOverlay permissionDialog;

    private final FeatureFlags features;

    /**
     * The input overlay is created here from the context, not passed in.
     */
    public MirroringImpl(Context context,
                         Looper looper,
                         MirroringInput inputController,
                         Navigator navigator,
                         RotationToggle rotationToggle,
                         KeyguardUnlocker displayController,
                         Lifecycle keyguard,
                         LanguageSettings languageSettings,
                         VideoController display,
                         InteractionController capture,
                         PermissionOverlay permissionDialog,
                         FeatureFlags features) {
        // base init
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // this handle is used to serialize all commands task to the correct thread.
        this.handler = new Handler(looper);

        // assign required objects.
        this.overlay = new InputController(context);
        this.inputController = inputController;
        this.navigator = navigator;
        this.rotationToggle = rotationToggle;
        this.displayController = displayController;
        this.display = display;
        this.capture = capture;
        this.keyguard = keyguard;
        this.languageSettings = languageSettings;
        this.context = context;
        this.features = features;
        this.permissionDialog = permissionDialog;
    }

    /**
     * Every entry point posts to the handler so all state, including the callback fields and
     * listener list, is touched only on the looper thread given to the constructor.
     */
    @Override
    public void start(final ServiceHost.StartCallback callback) {
        handler.post(() -> startCapture(callback));
    }

    /**
     * Used to check if the device has physical navigation buttons.
     */
    @Override
    public void hasPhysicalNavigation(RpcController controller, Empty empty, RpcCallback<PhysicalNavigationResponse> emptyRpcCallback) {
        handler.post(() -> sendPhysicalNavigation(emptyRpcCallback));
    }

    @Override
    public void interruptPendingAction(RpcController controller, Empty empty, RpcCallback<Empty> emptyRpcCallback) {
        handler.post(() -> interruptAction(emptyRpcCallback));
    }

    @Override
    public void startMirroring(RpcController controller, Empty empty, RpcCallback<StartMirroringResponse> done) {
        handler.post(() -> requestStart(done));
    }

    @Override
    public void stopMirroring(final RpcController controller, Empty request, final RpcCallback<Empty> done) {
        handler.post(() -> requestStop(controller, done));
    }

    @Override
    public void registerEventOnCapturingPermissionRequired(
            RpcController controller,
            Empty request,
            RpcCallback<MirroringPermissionStateEvent> done) {
        handler.post(() -> setPermissionStateCallback(done));
    }

    @Override
    public void registerEventOnUserActivityDetected(
            RpcController controller,
            Empty request,
            RpcCallback<Empty> done) {
        handler.post(() -> setUserActivityCallback(done));
    }

    @Override
    public void registerEventOnDisplaySizeChanged(
            RpcController controller,
            Empty request,
            RpcCallback<DisplaySizeChangedEvent> done) {
        handler.post(() -> setDisplaySizeCallback(done));
    }

    @Override
    public void registerEventOnLockScreenStateChanged(
            RpcController controller,
            Empty request,
            RpcCallback<LockScreenEvent> done) {
        handler.post(() -> setLockScreenCallback(done));
    }

    public void addListener(final StopListener listener) {
        handler.post(() -> doAddListener(listener));
    }

    public void removeListener(final StopListener listener) {
        handler.post(() -> doRemoveListener(listener));
    }

    @Override
    public void stop() {
        handler.post(() -> shutdown());
    }

    @Override
    public void registerEventOnMirroringActionRequested(RpcController controller, Empty request, RpcCallback<MirroringActionEvent> done) {
        handler.post(() -> setMirroringActionCallback(done));
    }

    @Override
    public void registerEventOnRotationChanged(RpcController controller, Empty request, final RpcCallback<RotationChangedEvent> done) {
    }

    @Override
    public void teardownMirroring(RpcController controller, Empty request, RpcCallback<Empty> done) {
    }

    @Override
    public void touch(RpcController controller, TouchRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendTouch(request));
    }

    @Override
    public void keyUp(RpcController controller, KeyUpRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendKeyUp(request));
    }

    @Override
    public void keyDown(RpcController controller, KeyDownRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendKeyDown(request));
    }

    @Override
    public void keyPress(RpcController controller, KeyPressRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendKeyPress(request));
    }

    @Override
    public void mouse(RpcController controller, MouseRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendMouse(request));
    }

    @Override
    public void scroll(RpcController controller, ScrollRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendScroll(request));
    }

    @Override
    public void sendString(RpcController controller, StringRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> sendText(request));
    }

    @Override
    public void wakeup(RpcController controller, Empty request, RpcCallback<Empty> done) {
        handler.post(() -> handleWakeup(done));
    }

    @Override
    public void copy(RpcController controller, Empty request, RpcCallback<ClipItem> done) {
        Logger.debug(LOG_TAG, "copy");

        if (!checkAccessibility(controller)) {
            return;
        }

        // From Android 10 (Q) the platform limits clipboard reads by apps without input focus, so
        // this path takes the selection from the overlay and writes it to the clipboard itself
        // rather than reading the clipboard back after a copy action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handler.post(() -> copyClipboard(controller, done));
        } else {
            // Below Q the overlay performs the copy action, and its result is re-posted to the
            // handler so the clipboard read and the RPC reply run on the service thread whichever
            // thread the overlay reports on.
            overlay.copy(errorCode -> postCopyResult(controller, done, errorCode));
        }
    }

    @Override
    public void cut(RpcController controller, Empty request, RpcCallback<ClipItem> done) {
        Logger.debug(LOG_TAG, "cut");

        if (!checkAccessibility(controller)) {
            return;
        }

        // Same split as copy: on Q and later the selection is read and deleted through the
        // overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handler.post(() -> cutClipboard(controller, done));
        } else {
            overlay.cut(errorCode -> postCutResult(controller, done, errorCode));
        }
    }

    @Override
    public void paste(RpcController controller, ClipItem request, RpcCallback<Empty> done) {
        handler.post(() -> pasteClipboard(controller, request, done));
    }

    @Override
    public void selectAll(RpcController controller, Empty request, RpcCallback<Empty> done) {
        // Unlike most calls, the overlay action is started on the caller's thread; only its result
        // is posted back.
        Logger.debug(LOG_TAG, "selectAll");

        if (!checkAccessibility(controller)) {
            return;
        }

        overlay.selectAll(errorCode -> completeSelectAll(controller, done, errorCode));
    }

    @Override
    public void launchLanguageSettings(RpcController controller, Empty request, RpcCallback<Empty> done) {
        handler.post(() -> openLanguageSettings(done));
    }

    @Override
    public void navigate(RpcController controller, NavigateRequest request, RpcCallback<Empty> done) {
        handler.post(() -> performNavigate(request, controller, done));
    }

    @Override
    public void toggleRotation(RpcController controller, Empty request, RpcCallback<Empty> done) {
        handler.post(() -> requestToggleRotation(done, controller));
    }

    /**
     * Every display, capture and keyguard callback is wired before onStarted, so no event raised
     * after start reaches an unset callback. Mapping: display stop reports REJECTED, start reports
     * REQUIRED, ready reports MAYBE_REQUIRED, and error triggers a display size event.
     */
    private void startCapture(ServiceHost.StartCallback callback) {
        overlay.startSession();
        inputController.start();

        display.setOnStopCallback(() -> MirroringImpl.this.onVideoPermissionDenied());
        display.setOnStartCallback(() -> MirroringImpl.this.onVideoPermissionRequired());
        display.setOnReadyCallback(() -> MirroringImpl.this.onVideoPermissionMaybeRequired());
        display.setOnErrorCallback(() -> MirroringImpl.this.onDisplayResolutionChanged());
        capture.setCallback(() -> MirroringImpl.this.onUserActivity());
        keyguard.setOnLockedCallback(() -> MirroringImpl.this.onDisplayLocked());

        callback.onStarted();
    }

    private void sendPhysicalNavigation(RpcCallback<PhysicalNavigationResponse> done) {
        Logger.debug(LOG_TAG, "hasPhysicalNavigation");

        // check for physical navigation keys
        done.run(
                PhysicalNavigationResponse
                        .newBuilder()
                        .setPhysicalNavigation(
                                PhysicalNavigationSupport.hasPhysicalNavigation(context))
                        .build());
    }

    /**
     * Resets the display, then replies immediately without waiting for the reset to take effect.
     */
    private void interruptAction(RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "interruptPendingAction");
        display.reset();
        done.run(Empty.getDefaultInstance());
    }

    private void setPermissionStateCallback(RpcCallback<MirroringPermissionStateEvent> done) {
        Logger.debug(LOG_TAG, "registerEventOnCapturingPermissionRequired");
        permissionStateCallback = done;
    }

    private void setUserActivityCallback(RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "registerEventOnUserActivityDetected");
        userActivityCallback = done;
    }

    private void setLockScreenCallback(RpcCallback<LockScreenEvent> done) {
        Logger.debug(LOG_TAG, "registerEventOnLockScreenStateChanged");
        lockScreenCallback = done;
    }

    private void setDisplaySizeCallback(RpcCallback<DisplaySizeChangedEvent> done) {
        Logger.debug(LOG_TAG, "registerEventOnDisplaySizeChanged");
        displaySizeCallback = done;
    }

    private void setMirroringActionCallback(final RpcCallback<MirroringActionEvent> done) {
        Logger.debug(LOG_TAG, "registerEventOnMirroringActionRequested");
        mirroringActionCallback = done;
    }

    /**
     * Nothing is answered here; the reply comes when the display reports a message through the
     * callback, where a null message means success and any other text means start failed.
     */
    private void requestStart(final RpcCallback<StartMirroringResponse> done) {
        Logger.debug(LOG_TAG, "startMirroring");
        // Each startMirroring call replaces the previous message callback, so only the most recent
        // pending request receives the result.
        display.setOnMessageCallback(message -> startMirroringCallback(done, message));
    }

    private void requestStop(final RpcController controller, final RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "stopMirroring");
        display.setOnWarningCallback(message -> resumeStop(controller, done, message));
    }

    /**
     * Runs when the display reports a warning; the stop is finished on the handler thread.
     */
    private Unit resumeStop(final RpcController controller, final RpcCallback<Empty> done, final String message) {
        Logger.debug(LOG_TAG, "stopMirroring resume task");
        handler.post(() -> finishStop(message, controller, done));
        return null;
    }

    /**
     * Listener changes happen only on the handler thread, which is why the list needs no locking.
     */
    private void doAddListener(final StopListener listener) {
        listeners.add(listener);
    }

    private void doRemoveListener(final StopListener listener) {
        listeners.remove(listener);
    }

    /**
     * Teardown runs in order: wait for the video stop, stop the display controller and capture,
     * end the overlay session and input, hide the dialog, then tell listeners. Listeners therefore
     * see a fully stopped service.
     */
    private void shutdown() {
        display.awaitStop(new ResultWaiter<>());
        displayController.stop();
        capture.stop();
        overlay.stopSession();
        inputController.stop();
        permissionDialog.hide();
        notifyListeners();
    }

    private void performNavigate(final NavigateRequest request, final RpcController controller, final RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "navigate");
        runSafely(() -> dispatchNavigation(request, controller, done), controller);
    }

    private void requestToggleRotation(final RpcCallback<Empty> done, final RpcController controller) {
        Logger.debug(LOG_TAG, "toggleRotation");
        runSafely(() -> doToggleRotation(done), controller);
    }

    /**
     * On Q and later, the selected text is placed on the clipboard and returned without reading
     * the clipboard.
     */
    private void copyClipboard(final RpcController controller, final RpcCallback<ClipItem> done) {
        respondWithClip(pushClipboardText(), controller, done);
    }

    private void cutClipboard(final RpcController controller, final RpcCallback<ClipItem> done) {
        respondWithClip(cutClipboardText(), controller, done);
    }

    private void pasteClipboard(final RpcController controller, final ClipItem request, final RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "paste");

        if (!checkAccessibility(controller)) {
            return;
        }

        try {
            // The client text goes onto the device clipboard first, because the overlay paste
            // action inserts whatever the clipboard holds.
            final ClipData clip = ClipData.newPlainText("label?", request.getText());
            clipboardManager.setPrimaryClip(clip);
        } catch (final Throwable e) {
            // If the clipboard cannot be set, no paste action is attempted.
            controller.setFailed("Failed to set clipboard: " + e.getMessage());
            done.run(null);
            return;
        }

        overlay.paste(errorCode -> completePaste(controller, done, errorCode));
    }

    private void openLanguageSettings(final RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "launchLanguageSettings");
        languageSettings.open();
        done.run(Empty.getDefaultInstance());
    }

    /**
     * Returns null to the Kotlin caller; the real work is posted back to the handler thread.
     */
    private Unit startMirroringCallback(final RpcCallback<StartMirroringResponse> done, final String message) {
        Logger.debug(LOG_TAG, "startMirroring - callback");
        handler.post(() -> completeStart(message, done));
        return null;
    }

    /**
     * Order matters: the permission overlay is shown first, then the display controller and
     * capture start, and the screen is unlocked before the client hears NOT_REQUIRED and
     * started=true.
     */
    private void completeStart(final String message, final RpcCallback<StartMirroringResponse> done) {
        Logger.debug(LOG_TAG, "startMirroring - post");

        if (message != null) {
            done.run(StartMirroringResponse.newBuilder().setStarted(false).build());
            Logger.debug(LOG_TAG, "exception: " + message);
            return;
        }

        // Acting on the overlay raises a STOP mirroring action to the client; it does not stop
        // mirroring locally.
        permissionDialog.show(() -> {
            notifyStopAction();
        });


        displayController.start();
        capture.start();
        // A null completion means nobody waits for the unlock to finish.
        displayController.unlock(null);

        dispatchPermissionState(MirroringPermissionState.NOT_REQUIRED);

        done.run(StartMirroringResponse.newBuilder()
                .setStarted(true)
                .build());
        Logger.debug(LOG_TAG, "dispatched done");
    }

    /**
     * The dialog is hidden and display and capture stopped even when the display reports a failure
     * message; listeners are notified and done is run only when the message is null.
     */
    private void finishStop(final String message, final RpcController controller, final RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "stopMirroring post");
        permissionDialog.hide();

        displayController.stop();
        capture.stop();

        if (message != null) {
            controller.setFailed(message);
            return;
        }

        notifyListeners();

        done.run(Empty.getDefaultInstance());
        Logger.debug(LOG_TAG, "stopMirroring done");
    }

    /**
     * These hooks may be called from outside the handler thread, so each only posts the real work.
     * Unit.INSTANCE is returned because the hooks are Kotlin function types.
     */
    private Unit onUserActivity() {
        handler.post(() -> dispatchUserActivity());
        return Unit.INSTANCE;
    }

    private Unit onDisplayLocked() {
        handler.post(() -> dispatchLockScreen());
        return Unit.INSTANCE;
    }

    private Unit onDisplayResolutionChanged() {
        handler.post(() -> dispatchDisplaySize());
        return Unit.INSTANCE;
    }

    private Unit onVideoPermissionDenied() {
        Logger.debug(LOG_TAG, "handleVideoPermissionDenied");
        handler.post(() -> notifyPermissionRejected());
        return Unit.INSTANCE;
    }

    private Unit onVideoPermissionRequired() {
        Logger.debug(LOG_TAG, "handleVideoPermissionRequired");
        handler.post(() -> notifyPermissionRequired());
        return Unit.INSTANCE;
    }

    private Unit onVideoPermissionMaybeRequired() {
        Logger.debug(LOG_TAG, "handleVideoPermissionRequired");
        handler.post(() -> notifyPermissionMaybeRequired());
        return Unit.INSTANCE;
    }

    /**
     * A single callback is kept per event; registering again replaces it. Events raised before any
     * registration are dropped, not queued.
     */
    private void dispatchPermissionState(final MirroringPermissionState state) {
        Logger.debug(LOG_TAG, "notifyMirorringPermissionState: " + state);

        if (permissionStateCallback == null) {
            Logger.debug(LOG_TAG, "event is null");
            return;
        }

        Logger.debug(LOG_TAG, "dispatched");
        permissionStateCallback.run(MirroringPermissionStateEvent.newBuilder().setState(state).build());
    }

    /**
     * HOME, BACK and RECENTS are answered with Empty; any other value marks the controller failed
     * and done is not run.
     */
    private void dispatchNavigation(final NavigateRequest request, final RpcController controller, final RpcCallback<Empty> done) {
        switch (request.getNavigate()) {
            case HOME:
                navigator.home();
                break;
            case BACK:
                navigator.back();
                break;
            case RECENTS:
                navigator.recents();
                break;
            default:
                Logger.warn(LOG_TAG, "navigate() unrecognized navigation: " + request.getNavigate());
                controller.setFailed("unrecognized navigation: " + request.getNavigate());
                return;
        }
        done.run(Empty.getDefaultInstance());
    }

    private void doToggleRotation(final RpcCallback<Empty> done) {
        rotationToggle.toggle();
        done.run(Empty.getDefaultInstance());
    }

    private void sendTouch(final TouchRequest request) {
        Logger.debug(LOG_TAG, "touch");

        // Only DOWN unlocks the screen, so a gesture starts on an unlocked display while MOVE and
        // UP events do not unlock again.
        if (request.getType() == TouchRequest.Type.DOWN) {
            displayController.unlock(null);
        }

        inputController.touch(request);
    }

    private void sendKeyUp(final KeyUpRequest request) {
        Logger.debug(LOG_TAG, "keyUp");
        inputController.keyUp(request);
    }

    private void sendKeyDown(final KeyDownRequest request) {
        Logger.debug(LOG_TAG, "keyDown");
        inputController.keyDown(request);
    }

    private void sendKeyPress(final KeyPressRequest request) {
        Logger.debug(LOG_TAG, "keyPress");
        inputController.keyPress(request);
    }

    private void sendMouse(final MouseRequest request) {
        Logger.debug(LOG_TAG, "mouse");

        // As with touch, only the press unlocks the screen, before the event is injected.
        if (request.getType() == MouseRequest.Type.DOWN) {
            displayController.unlock(null);
        }

        inputController.mouse(request);
    }

    private void sendScroll(final ScrollRequest request) {
        Logger.debug(LOG_TAG, "scroll");
        inputController.scroll(request);
    }

    private void sendText(final StringRequest request) {
        Logger.debug(LOG_TAG, "string");
        inputController.text(request);
    }

    private void handleWakeup(RpcCallback<Empty> done) {
        Logger.debug(LOG_TAG, "wakeup");

        // The reply is delayed until the unlock completes, so a client waiting on wakeup sees an
        // unlocked screen.
        displayController.unlock(() -> {
            done.run(Empty.getDefaultInstance());
            return null;
        });
    }

    private void notifyPermissionRequired() {
        dispatchPermissionState(MirroringPermissionState.REQUIRED);
    }

    private void notifyPermissionMaybeRequired() {
        dispatchPermissionState(MirroringPermissionState.MAYBE_REQUIRED);
    }

    private void notifyPermissionRejected() {
        dispatchPermissionState(MirroringPermissionState.REJECTED);
    }

    /**
     * Runs on the handler thread. Because removeListener posts its work, a listener may call it
     * from onStopped without the list changing during this loop.
     */
    private void notifyListeners() {
        for (StopListener l : listeners) {
            l.onStopped();
        }
    }

    private void dispatchUserActivity() {
        Logger.debug(LOG_TAG, "handleLocalUserActivity");

        if (userActivityCallback == null) {
            Logger.debug(LOG_TAG, "handleLocalUserActivity - no event registered");
            return;
        }

        userActivityCallback.run(Empty.getDefaultInstance());
    }

    private void dispatchLockScreen() {
        Logger.debug(LOG_TAG, "handleDisplayLocked");

        if (lockScreenCallback == null) {
            Logger.debug(LOG_TAG, "handleDisplayLocked - no event registered");
            return;
        }

        // Only the locked transition is reported here, so locked is always true; secure comes from
        // the keyguard at dispatch time.
        lockScreenCallback.run(LockScreenEvent.newBuilder()
                .setLocked(true)
                .setSecure(keyguard.isSecure())
                .build());
    }

    private void dispatchDisplaySize() {
        if (displaySizeCallback == null) {
            return;
        }

        // The reported size is that of the video stream, with scale fixed at 1.
        Size resolution = display.getVideoSize();
        Logger.debug(LOG_TAG, "handleDisplayResolutionChanged, resolution: " + resolution);

        displaySizeCallback.run(DisplaySizeChangedEvent.newBuilder()
                .setHeight(resolution.getHeight())
                .setWidth(resolution.getWidth())
                .setScale(1)
                .build());
    }

    private void notifyStopAction() {
        dispatchMirroringAction(MirroringActionEvent.MirroringAction.STOP);
    }

    private void dispatchMirroringAction(final MirroringActionEvent.MirroringAction action) {
        if (mirroringActionCallback != null) {
            mirroringActionCallback.run(MirroringActionEvent.newBuilder()
                    .setMirroringAction(action)
                    .build());
        }
    }

    private void postCopyResult(final RpcController controller, final RpcCallback<ClipItem> done, final InputEvents.ResultCode resultCode) {
        handler.post(() -> handleCopyResult(resultCode, controller, done));
    }

    private void handleCopyResult(final InputEvents.ResultCode resultCode, final RpcController controller, final RpcCallback<ClipItem> done) {
        String text;
        if (resultCode == InputEvents.ResultCode.OK) {
            text = readClipboardText();
        } else {
            // fall back to the current selection, placing it on the clipboard
            text = pushClipboardText();
        }

        respondWithClip(text, controller, done);
    }

    private void postCutResult(final RpcController controller, final RpcCallback<ClipItem> done, final InputEvents.ResultCode resultCode) {
        handler.post(() -> handleCutResult(resultCode, controller, done));
    }

    /**
     * Both branches leave the cut text on the device clipboard and return it.
     */
    private void handleCutResult(final InputEvents.ResultCode resultCode, final RpcController controller, final RpcCallback<ClipItem> done) {
        String text;
        if (resultCode == InputEvents.ResultCode.OK) {
            // the cut item is read from the global clipboard
            text = readClipboardText();
        } else {
            // fall back to copying the current selection and deleting it
            text = cutClipboardText();
        }

        respondWithClip(text, controller, done);
    }

    /**
     * Returns null when there is no clip, the clip has no items or the first item has no text; only
     * the first item is returned, so an extra item such as a second in a two-item clip is ignored.
     */
    private String readClipboardText() {
        if (!clipboardManager.hasPrimaryClip() || clipboardManager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }

        Logger.debug(LOG_TAG, "copy item count=" + clipboardManager.getPrimaryClip().getItemCount());

        final CharSequence itemText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
        return itemText == null ? null : itemText.toString();
    }

    // Copies the current selection into the device clipboard and returns it
    private String pushClipboardText() {
        // The device clipboard is overwritten with the selection even when the selection is empty.
        final String selectedText = overlay.getSelectedText();

        final ClipData clip = ClipData.newPlainText("clip", selectedText);
        clipboardManager.setPrimaryClip(clip);

        return selectedText;
    }

    // Copies the current selection into the device clipboard, then deletes the selection
    private String cutClipboardText() {
        // The selection is copied before it is deleted, so the text survives on the clipboard.
        String clip = pushClipboardText();
        overlay.deleteSelection();
        return clip;
    }

    private void respondWithClip(final String text, final RpcController controller, final RpcCallback<ClipItem> done) {
        // Null means nothing to return and is reported as a failure with a null reply; an empty
        // string still counts as success.
        if (text == null) {
            controller.setFailed("no items to copy");
            done.run(null);
            return;
        }

        final ClipItem.Builder clip = ClipItem.newBuilder();
        clip.setText(text);

        done.run(clip.build());
    }

    // clipboard paste
    private void completePaste(final RpcController controller, final RpcCallback<Empty> done, final InputEvents.ResultCode result) {
        handler.post(() -> {
            // Any result other than OK becomes the failure message, with its name as the text, and
            // a null reply.
            if (result != InputEvents.ResultCode.OK) {
                controller.setFailed(result.toString());
                done.run(null);
                return;
            }

            done.run(Empty.newBuilder().build());
        });
    }

    // text select-all
    private void completeSelectAll(final RpcController controller, final RpcCallback<Empty> done, final InputEvents.ResultCode result) {
        handler.post(() -> {
            if (result != InputEvents.ResultCode.OK) {
                controller.setFailed(result.toString());
                done.run(null);
                return;
            }

            done.run(Empty.newBuilder().build());
        });
    }

    /**
     * When the feature flag is off, the controller is marked failed and the caller returns at
     * once.
     */
    private boolean checkAccessibility(final RpcController controller) {
        if (!this.features.isAccessibilityService()) {
            controller.setFailed("Accessibility service isn't supported.");
            return false;
        }

        return true;
    }

    /**
     * Catches Exception only, so errors still propagate. The failure text is the exception
     * message, which may be null.
     */
    private void runSafely(final Runnable task, final RpcController controller) {
        try {
            task.run();
        } catch (Exception e) {
            controller.setFailed(e.getMessage());
        }
    }

    /**
     * Reports either an error message or success.
     */
    private interface ResultCallback {
        void onError(final String message);

        void onSuccess();
    }

    public interface StopListener {
        /**
         * Callback method, called safely from the same thread as the service thread
         */
        void onStopped();
    }
}
