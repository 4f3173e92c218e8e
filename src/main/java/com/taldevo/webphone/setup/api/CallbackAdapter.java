/*
 * Turns a single ApiResult callback into BackgroundTaskRunner.Callback calls: a non-null error
 * goes to onError, otherwise the whole result goes to onSuccess.
 */
package com.taldevo.webphone.setup.api;

import com.taldevo.webphone.utils.ApiResult;

public class CallbackAdapter implements ApiResult.Callback<ApiResult> {

    private BackgroundTaskRunner.Callback callback;

    public CallbackAdapter(BackgroundTaskRunner.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void call(ApiResult result) {

        if (result.getError() != null) {
            callback.onError(result.getError());
        } else {
            callback.onSuccess(result);
        }
    }
}
