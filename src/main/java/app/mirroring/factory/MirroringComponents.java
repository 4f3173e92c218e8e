package app.mirroring.factory;

import android.os.Looper;

import app.mirroring.InteractionControllerImpl;
import mirroring.interaction.MirroringInteractionController;
import mirroring.interaction.MirroringVideoController;
import app.mirroring.PhysicalInteractionDetector;
import app.mirroring.controller.InteractionController;
import app.mirroring.controller.MirroringProvider;
import app.mirroring.controller.VideoController;
import app.navigation.overlay.Checker;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u001f\u0012\u0006\u0010\u0013\u001a\u00020\u0010\u0012\u0006\u0010\t\u001a\u00020\u0006\u0012\u0006\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0018\u0010\u0019R\u0016\u0010\u0005\u001a\u00020\u00028\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0016\u0010\t\u001a\u00020\u00068\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\bR\u001c\u0010\u000f\u001a\u00020\n8\u0016@\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\u000b\u0010\f\u001a\u0004\b\r\u0010\u000eR\u0016\u0010\u0013\u001a\u00020\u00108\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u0012R\u001c\u0010\u0017\u001a\u00020\u00148\u0016@\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\r\u0010\u0015\u001a\u0004\b\u000b\u0010\u0016\u00a8\u0006\u001a", d2 = {"Ld/e/b/b/k/f/b;", "Ld/e/b/b/k/f/a;", "Ld/e/b/b/k/g/c;", "e", "Ld/e/b/b/k/g/c;", "mirroringProvider", "Ld/e/b/b/h/q/c;", "d", "Ld/e/b/b/h/q/c;", "deviceControllerFactory", "Ld/e/b/b/k/g/d;", "a", "Ld/e/b/b/k/g/d;", "b", "()Ld/e/b/b/k/g/d;", "mirroringVideoController", "Landroid/os/Looper;", "c", "Landroid/os/Looper;", "looper", "Ld/e/b/b/k/g/b;", "Ld/e/b/b/k/g/b;", "()Ld/e/b/b/k/g/b;", "mirroringInteractionController", "<init>", "(Landroid/os/Looper;Ld/e/b/b/h/q/c;Ld/e/b/b/k/g/c;)V", "phone_services_release"}, k = 1, mv = {1, 4, 2})
public final class MirroringComponents implements Components {
    private final Looper looper;
    private final Checker deviceControllerFactory;
    private final MirroringProvider mirroringProvider;
    @NotNull
    private final VideoController mirroringVideoController;
    @NotNull
    private final InteractionController mirroringInteractionController;

    public MirroringComponents(@NotNull Looper looper, @NotNull Checker deviceControllerFactory, @NotNull MirroringProvider mirroringProvider) {
        this.looper = looper;
        this.deviceControllerFactory = deviceControllerFactory;
        this.mirroringProvider = mirroringProvider;
        this.mirroringVideoController = new MirroringVideoController(this.mirroringProvider, this.deviceControllerFactory.getNetworkOptimizer(), this.deviceControllerFactory.getScaleAdjuster());
        MirroringInteractionController interactionController = new MirroringInteractionController(
                new PhysicalInteractionDetector(this.deviceControllerFactory.getPhysicalInteractionDetector(), this.looper),
                this.deviceControllerFactory.getLocalActivityListener());

        this.mirroringInteractionController = new InteractionControllerImpl(
                this.deviceControllerFactory.getPermissionListener(),
                this.deviceControllerFactory.getMessageListener(),
                interactionController,
                this.deviceControllerFactory.getWarningListener(),
                this.deviceControllerFactory.getStatusListener());
    }

    @Override
    @NotNull
    public InteractionController getMirroringInteractionController() {
        return this.mirroringInteractionController;
    }

    @Override
    @NotNull
    public VideoController getMirroringVideoController() {
        return this.mirroringVideoController;
    }
}
