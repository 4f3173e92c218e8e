/*
 * Contract for uploads keyed by an int id: create and cancel them, look up an id by file name, and
 * register transfer event listeners plus a separate storage listener.
 */
package com.taldevo.webphone.services.transfer.upload;

import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.callback.TransferEventListener;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;

public interface FileTransferHandler {
    void createUpload(int id, String filename, String path, long size, String type, ProgressCallback cb)
            throws FileTransferException;

    void cancelAll();

    void cancelUpload(int id) throws FileTransferException;

    void addListener(TransferEventListener listener);

    int findIdByName(String filename);

    void setStorageListener(com.taldevo.webphone.transfer.events.TransferEventListener listener);
}
