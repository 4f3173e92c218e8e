package com.taldevo.phone;

import h.b0;
import h.h0;

import i.p;
import i.z;

import java.io.IOException;

/**
 * Wraps another h0 and reports every write made by j to progressListener, which must not be null.
 * a() and b() pass straight through to the wrapped body.
 */
public class ProgressRequestBody extends h0 {

    private final h0 requestBody;
    private final ApiCallback progressListener;

    public ProgressRequestBody(h0 requestBody, ApiCallback progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    private z wrapSink(z sink) {
        return new i.h_2(sink) {

            // Both counters belong to one wrapping sink, so each call to j counts from zero again.
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void j0(i.c_2 source, long byteCount) throws IOException {
                // Forwarding comes first, so progress is reported only after super.j0 returns. If
                // it throws, the counter is left unchanged and nothing is reported.
                super.j0(source, byteCount);

                // While a() keeps returning 0, it is asked again on every write.
                if (totalBytes == 0) {
                    // the total length is looked up on the first write
                    totalBytes = ProgressRequestBody.this.a();
                }

                bytesWritten += byteCount;
                // The last argument is true only when the running count equals totalBytes exactly.
                progressListener.onUploadProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
            }
        };
    }

    @Override
    public long a() throws IOException {
        return requestBody.a();
    }

    @Override
    public b0 b() {
        return requestBody.b();
    }

    @Override
    public void j(i.d_2 sink) throws IOException {
        i.d_2 bufferedSink = p.c(wrapSink(sink));

        // write through the wrapping sink, which reports the bytes written
        requestBody.j(bufferedSink);

        // Flushing after the wrapped body has finished pushes any pending bytes through the
        // wrapping sink before j returns.
        bufferedSink.flush();
    }
}
