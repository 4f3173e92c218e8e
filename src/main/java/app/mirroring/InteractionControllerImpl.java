package app.mirroring;

import app.mirroring.controller.InteractionController;

import com.taldevo.alienware.mobileconnectng.R;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The interaction side of a mirroring session: the local-activity watch of the controller it
 * wraps, and what the phone's user hears of the PC's input. When the session starts without the
 * permission to play that input (the accessibility service is off), the user is told on the phone
 * and a warning is logged; the status listener hears the session start and stop.
 */
public final class InteractionControllerImpl implements InteractionController {
    private final Function0<Boolean> permissionListener;
    private final Function1<Integer, Unit> messageListener;
    private final InteractionController controller;
    private final Function1<String, Unit> warningListener;
    private final Function1<Boolean, Unit> statusListener;

    public InteractionControllerImpl(@NotNull Function0<Boolean> permissionListener, @NotNull Function1<Integer, Unit> messageListener,
                                     @NotNull InteractionController controller, @NotNull Function1<String, Unit> warningListener,
                                     @NotNull Function1<Boolean, Unit> statusListener) {
        this.permissionListener = permissionListener;
        this.messageListener = messageListener;
        this.controller = controller;
        this.warningListener = warningListener;
        this.statusListener = statusListener;
    }

    @Override
    public void setCallback(@NotNull Function0<Unit> cb) {
        controller.setCallback(cb);
    }

    @Override
    public void start() {
        controller.start();
        statusListener.invoke(true);
        if (!permissionListener.invoke()) {
            warningListener.invoke("the accessibility service is off: the PC's input is not played");
            messageListener.invoke(R.string.mirroring_input_off);
        }
    }

    @Override
    public void stop() {
        controller.stop();
        statusListener.invoke(false);
    }
}
