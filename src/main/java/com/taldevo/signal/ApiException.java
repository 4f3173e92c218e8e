/*
 * An exception that, besides message and cause, can carry a status code, response headers and a
 * response body for the caller to read back. Each constructor fills a subset; whatever it doesn't
 * set stays 0 for the code and null for the rest.
 */
package com.taldevo.signal;

import java.util.List;
import java.util.Map;

public class ApiException extends Exception {
    private String responseBody = null;
    private Map<String, List<String>> responseHeaders = null;
    private int statusCode = 0;

    public ApiException() {
    }

    public int getCode() {
        return this.statusCode;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return this.responseHeaders;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message) {
        super(message);
    }

    /**
     * The fullest constructor; the next three chain to it, passing null for what they lack.
     */
    public ApiException(String message, Throwable throwable, int code, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message, throwable);
        this.statusCode = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public ApiException(String message, int code, Map<String, List<String>> responseHeaders, String responseBody) {
        this(message, (Throwable) null, code, responseHeaders, responseBody);
    }

    public ApiException(String message, Throwable throwable, int code, Map<String, List<String>> responseHeaders) {
        this(message, throwable, code, responseHeaders, (String) null);
    }

    /**
     * Message and cause are both null, so getMessage() returns null.
     */
    public ApiException(int code, Map<String, List<String>> responseHeaders, String responseBody) {
        this((String) null, (Throwable) null, code, responseHeaders, responseBody);
    }

    /**
     * Leaves headers and body null.
     */
    public ApiException(int code, String message) {
        super(message);
        this.statusCode = code;
    }

    /**
     * Builds on the (code, message) constructor, so no cause is set.
     */
    public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
        this(code, message);
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }
}
