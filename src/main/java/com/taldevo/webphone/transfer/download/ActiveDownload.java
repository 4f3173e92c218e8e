/*
 * Holds the open input stream of one download together with its progress state: whether it has
 * been started, whether it is finished, and how many bytes have been delivered. An entry begins
 * unstarted. DownloadFileStreamHandler drives start(), markFinished() and addBytesRead(), and
 * getBytesRead() gives the offset of the next chunk.
 */
package com.taldevo.webphone.transfer.download;

import app.media.model.MediaKind;
import com.taldevo.webphone.transfer.ProgressCallback;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ActiveDownload extends DownloadRequest implements Closeable {
    private final InputStream stream;
    private boolean started;
    private long bytesRead;
    private final long totalSize;
    private boolean finished;

    ActiveDownload(int transactionId,
                   String fileId,
                   boolean resumable,
                   MediaKind mediaType,
                   InputStream stream,
                   long totalSize,
                   ProgressCallback storageType) {
        super(transactionId, fileId, resumable, mediaType, storageType);

        this.stream = stream;

        this.totalSize = totalSize;
    }

    InputStream getStream() {
        return stream;
    }

    boolean isStarted() {
        return started;
    }

    void markFinished() {
        this.finished = true;
    }

    void start() {
        this.started = true;
    }

    void addBytesRead(long count) {
        this.bytesRead += count;
    }

    @Override
    public void close() throws IOException {
        // Closes only the stream; the started and finished flags keep their values.
        this.stream.close();
    }

    long getTotalSize() {
        return totalSize;
    }

    boolean isFinished() {
        return finished;
    }

    long getBytesRead() {
        return bytesRead;
    }
}
