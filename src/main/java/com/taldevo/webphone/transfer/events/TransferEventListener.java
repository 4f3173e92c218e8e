/*
 * Callback for transfer progress: byte count against total bytes for a transaction, with its tid
 * and ProgressCallback value.
 */
package com.taldevo.webphone.transfer.events;

import com.taldevo.webphone.transfer.ProgressCallback;

/**
 * used for listening to transfer progress/status
 */
public interface TransferEventListener {
    void onTransferUpdate(
            int transactionId,
            String tid,
            long byteCount,
            long totalBytes,
            ProgressCallback storageType);
}
