/*
 * Request side of the download engine, keyed by an int transaction id: create, resume, cancel or
 * clear a download, find an id by file id, and tear everything down. Only cancelByTransactionId
 * and clearDownloadByTransactionId declare FileTransferException; createDownload takes a
 * MessageListener for errors instead.
 */
package com.taldevo.webphone.transfer.download;

import app.media.model.MediaKind;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.download.callbacks.MessageListener;
import com.taldevo.webphone.transfer.download.callbacks.ProgressListener;
import com.taldevo.webphone.transfer.download.callbacks.StatusListener;

public interface DownloadManager {
    void teardown();

    void cancelByTransactionId(int transactionId) throws FileTransferException;

    void createDownload(int transactionId,
                        String fileId,
                        MediaKind mediaType,
                        ProgressCallback storageType,
                        boolean resumable,
                        ProgressListener startCallback,
                        MessageListener errorListener);

    void clearDownloadByTransactionId(int transactionId) throws FileTransferException;

    void addListener(StatusListener statusListener);

    int findTransactionId(String fileId);

    void resumeDownload(int transactionId);
}
