package com.taldevo.phone;

import h.b0;
import h.j0;

import i.a0;
import i.p;

import java.io.IOException;

/**
 * Wraps another j0 and reports every read made through N() to progressListener, which must not be
 * null.
 */
public class ProgressResponseBody extends j0 {

    private final j0 responseBody;
    private final ApiCallback progressListener;
    /**
     * Built on the first N() and reused afterwards, so all reads share one wrapping source and one
     * running total.
     */
    private i.e_2 bufferedSource;

    public ProgressResponseBody(j0 responseBody, ApiCallback progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    private a0 wrapSource(a0 source) {
        return new i.i_2(source) {

            long totalBytesRead = 0L;

            @Override
            public long G1(i.c_2 sink, long byteCount) throws IOException {
                final long bytesRead = super.G1(sink, byteCount);

                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // The total passed is the wrapped body's m() on every read. The last argument is
                // true only on the read that returns -1, which repeats the previous count.
                progressListener.onDownloadProgress(totalBytesRead, responseBody.m(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

    @Override
    public i.e_2 N() {
        if (bufferedSource == null) {
            bufferedSource = p.d(wrapSource(responseBody.N()));
        }
        return bufferedSource;
    }

    @Override
    public long m() {
        return responseBody.m();
    }

    @Override
    public b0 q() {
        return responseBody.q();
    }

}
