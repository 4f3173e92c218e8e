package com.taldevo.phone;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Source;
import okio.Okio;

import java.io.IOException;

/**
 * Wraps another ResponseBody and reports every read made through source() to progressListener, which must not be
 * null.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ApiCallback progressListener;
    /**
     * Built on the first source() and reused afterwards, so all reads share one wrapping source and one
     * running total.
     */
    private okio.BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ApiCallback progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    private Source wrapSource(Source source) {
        return new okio.ForwardingSource(source) {

            long totalBytesRead = 0L;

            @Override
            public long read(okio.Buffer sink, long byteCount) throws IOException {
                final long bytesRead = super.read(sink, byteCount);

                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // The total passed is the wrapped body's contentLength() on every read. The last argument is
                // true only on the read that returns -1, which repeats the previous count.
                progressListener.onDownloadProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public okio.BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

}
