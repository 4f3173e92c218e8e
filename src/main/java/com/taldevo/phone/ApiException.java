package com.taldevo.phone;

import java.util.List;
import java.util.Map;

/**
 * A failed phone API call: the signal client's ApiException under this package's name.
 */
public class ApiException extends com.taldevo.signal.ApiException {
    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable throwable, int code, Map<String, List<String>> responseHeaders) {
        super(message, throwable, code, responseHeaders);
    }

    public ApiException(String message, int code, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message, code, responseHeaders, responseBody);
    }
}
