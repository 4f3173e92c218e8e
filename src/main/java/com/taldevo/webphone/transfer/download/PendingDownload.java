/*
 * A download request held in the queue while no slot is free. It keeps the start and error
 * callbacks so createDownload can later be called with the same arguments.
 */
package com.taldevo.webphone.transfer.download;

import app.media.model.MediaKind;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.download.callbacks.MessageListener;
import com.taldevo.webphone.transfer.download.callbacks.ProgressListener;

class PendingDownload extends DownloadRequest {

    private final ProgressListener startCallback;
    private final MessageListener errorCallback;
    /**
     * Set by resumeDownload when a resume arrives while the request is still queued;
     * startNextPending then resumes it right after creating it. It stays false until cancel() is
     * called.
     */
    private boolean cancelled;

    PendingDownload(int transactionId,
                    String fileId,
                    ProgressListener startCallback,
                    MessageListener errorCallback,
                    boolean resumable,
                    MediaKind mediaType,
                    ProgressCallback storageType) {
        super(transactionId, fileId, resumable, mediaType, storageType);

        this.startCallback = startCallback;
        this.errorCallback = errorCallback;
    }

    void cancel() {
        cancelled = true;
    }

    ProgressListener getStartCallback() {
        return startCallback;
    }

    MessageListener getErrorCallback() {
        return errorCallback;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
