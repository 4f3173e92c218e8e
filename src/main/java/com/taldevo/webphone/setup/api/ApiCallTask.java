package com.taldevo.webphone.setup.api;

import android.content.Context;

import com.taldevo.signal.ApiException;
import com.taldevo.webphone.utils.ApiResult;

/**
 * This class allows us to override and use {@link #compute()}
 * without being required to write all the call to compute ourselves.
 * The result, or the {@link ApiException} thrown, is handed to the callback.
 */
public abstract class ApiCallTask<T> implements Runnable {

    /**
     * Must be set before run. The runner sets it just before posting the task.
     */
    protected ApiResult.Callback<ApiResult<T>> callback;
    protected Context context;

    public void setCallback(ApiResult.Callback<ApiResult<T>> callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        try {
            // Only ApiException reaches the callback. Any other exception from compute propagates
            // out of run, and the callback is never called.
            T result = compute();
            callback.call(new ApiResult<>(result));
        } catch (ApiException error) {
            callback.call(new ApiResult<>(error));
        }
    }

    public abstract T compute() throws ApiException;
}
