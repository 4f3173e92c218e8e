package com.taldevo.support;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a support API call that succeeded, as the signal client's ApiResponse.
 */
public class ApiCall<T> extends com.taldevo.signal.ApiResponse<T> {
    public ApiCall(int statusCode, Map<String, List<String>> headers, T data) {
        super(statusCode, headers, data);
    }
}
