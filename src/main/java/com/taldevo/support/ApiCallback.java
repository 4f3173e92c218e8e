package com.taldevo.support;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of an asynchronous support API call, as com.taldevo.signal.ApiCallback does
 * for the signal API. The progress methods report the current and total amounts, with done set on
 * the last report.
 */
public interface ApiCallback<T> {
    void onDownloadProgress(long current, long total, boolean done);

    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    void onUploadProgress(long current, long total, boolean done);
}
