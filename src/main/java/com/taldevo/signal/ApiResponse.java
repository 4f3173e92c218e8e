package com.taldevo.signal;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a call that succeeded: HTTP status, response headers (names in lower case) and
 * the body read as the call's return type, or null for calls that return nothing.
 */
public class ApiResponse<T> {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final T data;

    public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getData() {
        return data;
    }
}
