package app.mirroring.factory;

import android.os.Looper;

import app.mirroring.controller.MirroringProvider;
import app.navigation.overlay.Checker;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u000b\u0010\fJ%\u0010\t\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\r", d2 = {"Ld/e/b/b/k/f/c;", "", "Landroid/os/Looper;", "looper", "Ld/e/b/b/h/q/c;", "deviceControllerFactory", "Ld/e/b/b/k/g/c;", "mirroringProvider", "Ld/e/b/b/k/f/a;", "a", "(Landroid/os/Looper;Ld/e/b/b/h/q/c;Ld/e/b/b/k/g/c;)Ld/e/b/b/k/f/a;", "<init>", "()V", "phone_services_release"}, k = 1, mv = {1, 4, 2})
public final class MirroringComponentsFactory {
    @NotNull
    public static final MirroringComponentsFactory INSTANCE = new MirroringComponentsFactory();

    private MirroringComponentsFactory() {
    }

    @NotNull
    public final Components createComponents(@NotNull Looper looper, @NotNull Checker deviceControllerFactory, @NotNull MirroringProvider mirroringProvider) {
        return new MirroringComponents(looper, deviceControllerFactory, mirroringProvider);
    }
}
