package com.taldevo.phone;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a phone API call that succeeded, as the signal client's ApiResponse.
 */
public class ApiResponse<T> extends com.taldevo.signal.ApiResponse<T> {
    public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
        super(statusCode, headers, data);
    }
}
