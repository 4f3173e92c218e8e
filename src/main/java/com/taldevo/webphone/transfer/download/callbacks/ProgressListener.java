package com.taldevo.webphone.transfer.download.callbacks;

/**
 * callback for progress update.
 */
@FunctionalInterface
public interface ProgressListener {
    /**
     * callback to be called on update.
     *
     * @param transferId id for transfer
     * @param bytes      progress in bytes
     */
    void onProgress(String transferId, String fileName, long bytes);
}
