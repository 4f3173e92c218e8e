/*
 * Implements VideoController on top of a MirroringProvider, a NetworkOptimizer and a
 * ScaleAdjuster. Starting (setOnMessageCallback) registers for resolution changes and then starts
 * the provider at the adjuster's video size at 60 fps. StartStatusCallback then handles the
 * result: on failure it unregisters, and on success it fires the resolution-changed listener and
 * starts network optimization. Stopping (setOnWarningCallback) unregisters, stops the optimizer
 * and then stops the provider. awaitStart and awaitStop turn these two paths into suspending
 * calls. Four listener fields start as no-op singletons, and the three permission listeners are
 * pushed to the provider together whenever any one of them changes.
 */
package mirroring.interaction;

import android.util.Size;

import app.log.Logger;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.controller.VideoController;
import app.core.services.phone.navigation.network.NetworkOptimizer;
import app.core.services.phone.navigation.network.ScaleAdjuster;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MirroringVideoController implements VideoController {
    private static final String TAG = "MirroringVideoController";
    private static final int VIDEO_FPS = 60;
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Set once in the constructor. It receives the size, start, stop, configure, release and
     * permission-callback calls.
     */
    private MirroringProvider mirroringProvider;

    /**
     * Started only after a successful start result, and stopped at the beginning of every stop.
     */
    private NetworkOptimizer networkOptimizer;

    /**
     * Supplies the video and screen sizes, and calls back on resolution changes between register
     * in start and unregister in stop or in a failed start.
     */
    private ScaleAdjuster scaleAdjuster;

    /**
     * Each listener field starts as a no-op singleton and is replaced only through a setter that
     * rejects null, so it holds a value from construction on.
     */
    private Function0<Unit> permissionRequiredListener;

    private Function0<Unit> permissionRejectedListener;

    private Function0<Unit> permissionMaybeRequiredListener;

    /**
     * Fired after each successful start and after each resolution change; setOnErrorCallback
     * replaces it.
     */
    private Function0<Unit> resolutionChangedListener;

    /** Function reference to {@code handleResolutionChange}, handed to the scale adjuster. */
    final class ResolutionChangeReference extends FunctionReference implements Function0 {
        /**
         * Arity 0 with this controller as the bound receiver. The name and JVM signature strings
         * identify handleResolutionChange for the reference's reflection and equality.
         */
        ResolutionChangeReference(MirroringVideoController mirroringVideoController) {
            super(0, mirroringVideoController, MirroringVideoController.class, "handleResolutionChange", "handleResolutionChange()V", 0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Unit invoke() {
            callHandleResolutionChange();
            return Unit.INSTANCE;
        }

        /**
         * Casts the bound receiver back to the controller so the private method can be reached.
         */
        public final void callHandleResolutionChange() {
            ((MirroringVideoController) this.receiver).handleResolutionChange();
        }
    }

    /**
     * An inner class, so it can reach the outer controller's scale adjuster, listeners and
     * optimizer when the provider reports the start result.
     */
    final class StartStatusCallback implements MirroringProvider.StatusCallback {

        final Function1 callback;

        StartStatusCallback(Function1 function1) {
            this.callback = function1;
        }

        @Override // app.mirroring.controller.MirroringProvider.StatusCallback
        public final void onResult(boolean success, @Nullable String reason) {
            // On failure, the resolution registration made in start is undone. The callback gets
            // the reason, or "unknown" when the provider gives none, so a non-null string always
            // means failure.
            if (!success) {
                MirroringVideoController.this.scaleAdjuster.unregister();
                this.callback.invoke(reason != null ? reason : "unknown");
                Logger.debug(MirroringVideoController.TAG, "start resume task exception : " + reason);
                return;
            }
            // On success, the resolution-changed listener fires before network optimization starts
            // and before null is passed to signal success.
            MirroringVideoController.this.resolutionChangedListener.invoke();
            MirroringVideoController.this.networkOptimizer.start();
            this.callback.invoke(null);
            Logger.debug(MirroringVideoController.TAG, "start resume task");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Each null argument is rejected at once by the Intrinsics checks. The four listeners get
     * no-op defaults so they can be invoked before anything is registered.
     */
    public MirroringVideoController(@NotNull MirroringProvider mirroringProvider, @NotNull NetworkOptimizer networkOptimizer, @NotNull ScaleAdjuster scaleAdjuster) {
        Intrinsics.checkNotNullParameter(mirroringProvider, "mirroringProvider");
        Intrinsics.checkNotNullParameter(networkOptimizer, "networkOptimizer");
        Intrinsics.checkNotNullParameter(scaleAdjuster, "scaleAdjuster");
        this.mirroringProvider = mirroringProvider;
        this.networkOptimizer = networkOptimizer;
        this.scaleAdjuster = scaleAdjuster;
        this.permissionRequiredListener = EmptyCallbackOne.INSTANCE;
        this.permissionRejectedListener = EmptyCallbackThree.INSTANCE;
        this.permissionMaybeRequiredListener = EmptyCallbackTwo.INSTANCE;
        this.resolutionChangedListener = EmptyCallbackFour.INSTANCE;
    }

    /**
     * Called by the scale adjuster through ResolutionChangeReference. It reads the new video size,
     * reconfigures the provider to that width and height at 60 fps, and then notifies the
     * resolution-changed listener.
     */
    private final void handleResolutionChange() {
        Size size;
        Logger.debug(TAG, "handleResolutionChange");
        size = this.scaleAdjuster.getVideoSize();
        this.mirroringProvider.configure(size.getWidth(), size.getHeight(), 60);
        this.resolutionChangedListener.invoke();
        Logger.debug(TAG, "handleResolutionChange, updated to: " + size);
    }

    // Hands the current permission listeners to the mirroring provider.
    private final void updateControllerCallbacks() {
        MirroringProvider mirroringProvider = this.mirroringProvider;
        Function0<Unit> requiredListener = this.permissionRequiredListener;
        Callback0Adapter rejectedCallback = null;
        // Each listener gets a fresh Callback0Adapter on every call; a null field would send null
        // to the provider for that slot.
        MirroringProvider.ActionCallback requiredCallback = requiredListener != null ? new Callback0Adapter(requiredListener) : null;
        Function0<Unit> maybeRequiredListener = this.permissionMaybeRequiredListener;
        MirroringProvider.ActionCallback maybeRequiredCallback = maybeRequiredListener != null ? new Callback0Adapter(maybeRequiredListener) : null;
        Function0<Unit> rejectedListener = this.permissionRejectedListener;
        if (rejectedListener != null) {
            rejectedCallback = new Callback0Adapter(rejectedListener);
        }
        // All three are sent on every call, so registering one listener re-sends the other two.
        // The argument order is required, rejected, maybe-required.
        mirroringProvider.setControllers(requiredCallback, rejectedCallback, maybeRequiredCallback);
    }

    @Override
    @Nullable
    public Object awaitStart(@NotNull Continuation<? super Unit> continuation) {
        // Suspends until the start result arrives. SuspendResumeCallback resumes a
        // SafeContinuation built over the intercepted continuation, with Unit on success or an
        // Exception holding the failure reason.
        Continuation intercepted;
        Object coroutine_suspended;
        intercepted = IntrinsicsKt.intercepted(continuation);
        SafeContinuation safeContinuation = new SafeContinuation(intercepted);
        setOnMessageCallback(new SuspendResumeCallback(safeContinuation));
        // getOrThrow returns at once if start already reported, and throws if that report was a
        // failure. Otherwise it returns COROUTINE_SUSPENDED, so the caller suspends until it is
        // resumed.
        Object orThrow = safeContinuation.getOrThrow();
        coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (orThrow == coroutine_suspended) {
            // Tells the debug probes that the coroutine really suspended.
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return orThrow;
    }

    @Override
    @NotNull
    public Size getScreenSize() {
        ScaleAdjuster scaleAdjuster = this.scaleAdjuster;
        return scaleAdjuster.getScreenSize();
    }

    @Override
    @Nullable
    public Object awaitStop(@NotNull Continuation<? super Unit> continuation) {
        // Follows the same pattern as awaitStart, but is driven by the stop path and resumed
        // through SuspendResumeCallbackAlt.
        Continuation intercepted;
        Object coroutine_suspended;
        intercepted = IntrinsicsKt.intercepted(continuation);
        SafeContinuation safeContinuation = new SafeContinuation(intercepted);
        setOnWarningCallback(new SuspendResumeCallbackAlt(safeContinuation));
        Object orThrow = safeContinuation.getOrThrow();
        coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (orThrow == coroutine_suspended) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return orThrow;
    }

    @Override // app.mirroring.controller.VideoController
    public void setOnReadyCallback(@NotNull Function0<Unit> cb) {
        // Stores cb as the permission-maybe-required listener and sends all three permission
        // callbacks to the provider again.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "registerPermissionMaybeRequired");
        this.permissionMaybeRequiredListener = cb;
        updateControllerCallbacks();
    }

    @Override
    @NotNull
    public Size getVideoSize() {
        ScaleAdjuster scaleAdjuster = this.scaleAdjuster;
        return scaleAdjuster.getVideoSize();
    }

    @Override
    public void setOnMessageCallback(@NotNull Function1<? super String, Unit> cb) {
        // Starts mirroring; cb later receives null on success or a failure reason.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "start");
        ResolutionChangeReference resolutionChangeReference = new ResolutionChangeReference(this);
        ScaleAdjuster scaleAdjuster = this.scaleAdjuster;
        // The adjuster is registered before the provider starts, and a failed start unregisters it
        // again in StartStatusCallback.
        scaleAdjuster.register(resolutionChangeReference);
        Size size = scaleAdjuster.getVideoSize();
        this.mirroringProvider.setSize(0, 0);
        // For example, a 1280x720 video size starts the provider with 1280, 720 and 60, and the
        // result reaches cb through StartStatusCallback.
        this.mirroringProvider.start(size.getWidth(), size.getHeight(), 60, new StartStatusCallback(cb));
    }

    @Override // app.mirroring.controller.VideoController
    public void setOnStartCallback(@NotNull Function0<Unit> cb) {
        // Stores cb as the permission-required listener, which goes to the provider as the first
        // controller argument.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "registerPermissionRequired");
        this.permissionRequiredListener = cb;
        updateControllerCallbacks();
    }

    @Override // app.mirroring.controller.VideoController
    public void setOnErrorCallback(@NotNull Function0<Unit> cb) {
        // Stores cb as the resolution-changed listener. Unlike the permission setters, it is not
        // pushed to the provider; it is only invoked here after start and on each resolution
        // change.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "registerResolutionChanged");
        this.resolutionChangedListener = cb;
    }

    @Override
    public void reset() {
        // Only releases the provider; it neither unregisters the scale adjuster nor stops the
        // optimizer.
        this.mirroringProvider.release();
    }

    @Override
    public void setOnWarningCallback(@NotNull Function1<? super String, Unit> cb) {
        // Stops mirroring; cb gets null on success or the failure reason through
        // StopResumeCallback.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "stop");
        // Resolution callbacks and network optimization end at once. The caller hears the stop
        // result when the provider reports through the status callback.
        this.scaleAdjuster.unregister();
        this.networkOptimizer.stop();
        this.mirroringProvider.stop(new StopResumeCallback(cb));
    }

    @Override // app.mirroring.controller.VideoController
    public void setOnStopCallback(@NotNull Function0<Unit> cb) {
        // Stores cb as the permission-rejected listener, which goes to the provider as the second
        // controller argument.
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug(TAG, "registerPermissionRejected");
        this.permissionRejectedListener = cb;
        updateControllerCallbacks();
    }
}
