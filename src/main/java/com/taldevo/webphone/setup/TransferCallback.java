package com.taldevo.webphone.setup;

import com.taldevo.signal.ApiCallback;
import com.taldevo.signal.ApiException;

import java.util.List;
import java.util.Map;

/**
 * Base of the callbacks handed to SignalApi. Success goes to handleSuccess; failure goes through
 * onError to handleFailure, so a subclass overrides onSuccess/onFailure, onError, or
 * handleSuccess/handleFailure, whichever it needs. Progress is ignored.
 */
public abstract class TransferCallback<T> implements ApiCallback<T> {
    @Override
    public void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
        handleSuccess(result, statusCode, responseHeaders);
    }

    @Override
    public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        onError(e, statusCode, responseHeaders);
    }

    public void onError(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
        handleFailure(e, statusCode, responseHeaders);
    }

    public void handleSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders) {
    }

    public void handleFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
    }

    @Override
    public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
    }

    @Override
    public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
    }
}
