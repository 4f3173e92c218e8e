package com.taldevo.phone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * Wraps another RequestBody and reports every write made by writeTo to progressListener, which must not be null.
 * contentLength() and contentType() pass straight through to the wrapped body.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ApiCallback progressListener;

    public ProgressRequestBody(RequestBody requestBody, ApiCallback progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    private Sink wrapSink(Sink sink) {
        return new okio.ForwardingSink(sink) {

            // Both counters belong to one wrapping sink, so each call to writeTo counts from zero again.
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(okio.Buffer source, long byteCount) throws IOException {
                // Forwarding comes first, so progress is reported only after super.write returns. If
                // it throws, the counter is left unchanged and nothing is reported.
                super.write(source, byteCount);

                // While contentLength() keeps returning 0, it is asked again on every write.
                if (totalBytes == 0) {
                    // the total length is looked up on the first write
                    totalBytes = ProgressRequestBody.this.contentLength();
                }

                bytesWritten += byteCount;
                // The last argument is true only when the running count equals totalBytes exactly.
                progressListener.onUploadProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
        okio.BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));

        // write through the wrapping sink, which reports the bytes written
        requestBody.writeTo(bufferedSink);

        // Flushing after the wrapped body has finished pushes any pending bytes through the
        // wrapping sink before writeTo returns.
        bufferedSink.flush();
    }
}
