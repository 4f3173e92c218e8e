/*
 * Wraps a Kotlin zero-argument function so the mirroring provider can fire it as an
 * ActionCallback, running the function once per onAction call.
 */
package mirroring.interaction;

import app.mirroring.controller.MirroringProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Adapts a Kotlin {@code Function0} to the provider's action callback. */
final class Callback0Adapter implements MirroringProvider.ActionCallback {

    private final Function0 function;

    Callback0Adapter(Function0 function0) {
        this.function = function0;
    }

    @Override // app.mirroring.controller.MirroringProvider.ActionCallback
    public final void onAction() {
        // The Intrinsics check throws a NullPointerException if invoke returns null, so a null
        // result fails here instead of passing silently.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(), "invoke(...)");
    }
}
