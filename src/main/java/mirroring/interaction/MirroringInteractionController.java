package mirroring.interaction;

import app.log.Logger;
import app.mirroring.controller.Dimmer;
import app.mirroring.controller.InteractionController;
import app.common.services.mirroring.navigation.detection.PhysicalInteractionDetector;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \u00172\u00020\u0001:\u0001\nB\u0017\u0012\u0006\u0010\u0014\u001a\u00020\u0011\u0012\u0006\u0010\u0010\u001a\u00020\u000e\u00a2\u0006\u0004\b\u0015\u0010\u0016J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0006\u0010\u0004J!\u0010\n\u001a\u00020\u00022\u0010\u0010\t\u001a\f\u0012\u0004\u0012\u00020\u00020\u0007j\u0002`\bH\u0016\u00a2\u0006\u0004\b\n\u0010\u000bR \u0010\r\u001a\f\u0012\u0004\u0012\u00020\u00020\u0007j\u0002`\b8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\n\u0010\fR\u0016\u0010\u0010\u001a\u00020\u000e8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u000fR\u0016\u0010\u0014\u001a\u00020\u00118\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0012\u0010\u0013\u00a8\u0006\u0018", d2 = {"Ld/e/b/b/k/b;", "Ld/e/b/b/k/g/b;", "Lkotlin/e2;", "c", "()V", "start", "stop", "Lkotlin/Function0;", "Lcom/taldevo/common/services/controllers/Callback;", "cb", "a", "(Lkotlin/v2/v/a;)V", "Lkotlin/v2/v/a;", "localActivityListener", "Ld/e/b/b/h/r/l;", "Ld/e/b/b/h/r/l;", "physicalInteractionDetector", "Ld/e/b/b/k/g/a;", "b", "Ld/e/b/b/k/g/a;", "dimmer", "<init>", "(Ld/e/b/b/k/g/a;Ld/e/b/b/h/r/l;)V", "e", "phone_services_release"}, k = 1, mv = {1,
        4, 2})
public final class MirroringInteractionController implements InteractionController {
    private static final String TAG = "MirroringInteractionController";
    @NotNull
    public static final Companion Companion = new Companion(null);
    private final Dimmer dimmer;
    private final PhysicalInteractionDetector physicalInteractionDetector;
    private Function0<Unit> localActivityListener;

    public MirroringInteractionController(@NotNull Dimmer dimmer, @NotNull PhysicalInteractionDetector physicalInteractionDetector) {
        Intrinsics.checkNotNullParameter(dimmer, "dimmer");
        Intrinsics.checkNotNullParameter(physicalInteractionDetector, "physicalInteractionDetector");
        this.dimmer = dimmer;
        this.physicalInteractionDetector = physicalInteractionDetector;
        localActivityListener = NoOpCallback.INSTANCE;
    }

    public static final void forwardLocalActivityDetected(MirroringInteractionController controller) {
        controller.localActivityDetected();
    }

    private final void localActivityDetected() {
        Logger.debug("MirroringInteractionController", "localActivityDetected");
        localActivityListener.invoke();
        dimmer.onUserActivity();
    }

    @Override
    public void setCallback(@NotNull Function0<Unit> cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");
        Logger.debug("MirroringInteractionController", "registerLocalActivityDetected");
        localActivityListener = cb;
    }

    @Override
    public void start() {
        Logger.debug("MirroringInteractionController", "start");
        dimmer.start();
        // Bound reference to localActivityDetected handed to the detector
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lkotlin/e2;", "X0", "()V"}, k = 3, mv = {1, 4, 2})
        final class StartListener extends FunctionReferenceImpl implements Function0 {
            public final void forward() {
                MirroringInteractionController.forwardLocalActivityDetected((MirroringInteractionController) getBoundReceiver());
            }

            @Override
            public Object invoke() {
                forward();
                return Unit.INSTANCE;
            }

            StartListener(MirroringInteractionController controller) {
                super(0, controller, MirroringInteractionController.class, "localActivityDetected", "localActivityDetected()V", 0);
            }
        }
        physicalInteractionDetector.registerListener(new StartListener(this));
    }

    @Override
    public void stop() {
        Logger.debug("MirroringInteractionController", "stop");
        dimmer.stop();
        // Equal by receiver and name to the reference registered in start()
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lkotlin/e2;", "X0", "()V"}, k = 3, mv = {1, 4, 2})
        final class StopListener extends FunctionReferenceImpl implements Function0 {
            public final void forward() {
                MirroringInteractionController.forwardLocalActivityDetected((MirroringInteractionController) getBoundReceiver());
            }

            @Override
            public Object invoke() {
                forward();
                return Unit.INSTANCE;
            }

            StopListener(MirroringInteractionController controller) {
                super(0, controller, MirroringInteractionController.class, "localActivityDetected", "localActivityDetected()V", 0);
            }
        }
        physicalInteractionDetector.unregisterListener(new StopListener(this));
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0007", d2 = {"d/e/b/b/k/b$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "phone_services_release"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
