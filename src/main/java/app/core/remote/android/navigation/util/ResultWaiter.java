package app.core.remote.android.navigation.util;

import app.log.Logger;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Completion for a suspending call made from Java whose result nobody waits for: it only logs a
 * failure.
 */
public class ResultWaiter<T> implements Continuation<T> {
    private static final String TAG = "ResultWaiter";

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        if (result instanceof Result.Failure) {
            Logger.warn(TAG, "call failed: " + ((Result.Failure) result).exception);
        }
    }
}
