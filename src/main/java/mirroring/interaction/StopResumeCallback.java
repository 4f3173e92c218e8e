/*
 * Passes the provider's stop result to a string callback: null for success, otherwise the reported
 * reason or "unknown". It logs under the controller's tag.
 */
package mirroring.interaction;

import app.log.Logger;
import app.mirroring.controller.MirroringProvider;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

final class StopResumeCallback implements MirroringProvider.StatusCallback {

    final Function1 callback;

    StopResumeCallback(Function1 function1) {
        this.callback = function1;
    }

    @Override // app.mirroring.controller.MirroringProvider.StatusCallback
    public final void onResult(boolean success, @Nullable String reason) {
        // Unlike the start path, a failure here undoes nothing, because stop has already
        // unregistered the adjuster and stopped the optimizer.
        if (!success) {
            this.callback.invoke(reason != null ? reason : "unknown");
            Logger.debug("MirroringVideoController", "stop resume task exception : " + reason);
            return;
        }
        this.callback.invoke(null);
        Logger.debug("MirroringVideoController", "stop resume task");
    }
}
