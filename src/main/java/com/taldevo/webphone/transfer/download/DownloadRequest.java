/*
 * Immutable description of a download shared by ActiveDownload and PendingDownload: transaction
 * id, file id, media kind, ProgressCallback value and resumable flag. The same values are passed
 * to the UriProvider through a TransferRequest when the download is opened.
 */
package com.taldevo.webphone.transfer.download;

import app.media.model.MediaKind;
import com.taldevo.webphone.transfer.ProgressCallback;

class DownloadRequest {
    private final MediaKind mediaType;
    private final int transactionId;
    /**
     * Also decides queue priority in PendingDownloadComparator.
     */
    private final boolean resumable;
    private final String fileId;
    private final ProgressCallback storageType;

    DownloadRequest(int transactionId,
                    String fileId,
                    boolean resumable,
                    MediaKind mediaType,
                    ProgressCallback storageType) {
        this.transactionId = transactionId;
        this.fileId = fileId;
        this.resumable = resumable;
        this.mediaType = mediaType;
        this.storageType = storageType;
    }

    String getFileId() {
        return fileId;
    }

    MediaKind getMediaType() {
        return mediaType;
    }

    int getTransactionId() {
        return transactionId;
    }

    public ProgressCallback getStorageType() {
        return storageType;
    }

    boolean isResumable() {
        return resumable;
    }
}
