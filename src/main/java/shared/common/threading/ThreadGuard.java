package shared.common.threading;

import android.os.Looper;

import app.log.Logger;

/**
 * Tells whether code runs on the main thread, for work that must not block it.
 */
public class ThreadGuard {
    public boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Logs under tag which thread the caller runs on.
     */
    public void track(String tag) {
        Logger.debug(tag, "running on " + (isOnMainThread() ? "the main thread" : "thread " + Thread.currentThread().getName()));
    }
}
