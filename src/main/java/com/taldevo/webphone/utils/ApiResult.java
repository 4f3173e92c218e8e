package com.taldevo.webphone.utils;

import com.taldevo.signal.ApiException;

/**
 * A class that represent a result of a call.
 * It's either a value or a failure due to {@link ApiException}
 */
public class ApiResult<T> {
    public interface Callback<T> {
        void call(T value);
    }

    // The result value is valid if the call succeeded
    private T value;
    // This is the result if the call failed
    private ApiException error;

    /**
     * Each constructor sets only one field and leaves the other null. A success may carry a null
     * value, so getError() is what tells the outcomes apart.
     */
    public ApiResult(T value) {
        this.value = value;
    }

    public ApiResult(ApiException error) {
        this.error = error;
    }

    public ApiException getError() {
        return error;
    }

    public T getValue() {
        return value;
    }
}
