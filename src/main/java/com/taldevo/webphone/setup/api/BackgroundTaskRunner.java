/*
 * Runs ApiCallTask instances on one background HandlerThread owned by a lazily created singleton.
 * execute binds the callback and context onto the task before posting it, so the result or
 * ApiException is delivered on that background thread, not on the caller's.
 */
package com.taldevo.webphone.setup.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.taldevo.signal.ApiException;
import com.taldevo.webphone.utils.ApiResult;

public class BackgroundTaskRunner {

    private final Handler handler;
    /**
     * volatile so the double-checked locking in getInstance sees a fully built runner.
     */
    private static volatile BackgroundTaskRunner instance;

    private BackgroundTaskRunner() {
        HandlerThread handlerThread = new HandlerThread(BackgroundTaskRunner.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static BackgroundTaskRunner getInstance() {
        if (instance == null) {
            synchronized (BackgroundTaskRunner.class) {
                if (instance == null) {
                    instance = new BackgroundTaskRunner();
                }
            }
        }
        return instance;
    }

    public void execute(Context context, ApiCallTask task, final Callback callback) {
        execute(context, task, new CallbackAdapter(callback));
    }

    public void execute(Context context, ApiCallTask task, ApiResult.Callback<ApiResult> callback) {
        task.setCallback(callback);
        task.setContext(context);
        // Tasks posted from any thread queue on one looper, so they run in post order and never
        // overlap.
        handler.post(task);
    }

    public static class Callback<T> {

        public void onError(ApiException error) {
        }

        public void onSuccess(ApiResult<T> result) {
        }
    }
}
