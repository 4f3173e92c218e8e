package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

/**
 * Delegate state and progress changes to observers
 */
public interface TransferEventListener {

    /**
     * Take action when upload starts
     *
     * @param uploadRequestId request reference
     * @param itemIdValue id of file, will be reported to client
     * @param mimeType to show file icons
     * @param filename name of the uploaded file
     */
    void onUploadStarted(int uploadRequestId, String itemIdValue, String mimeType, String filename);

    /**
     * Take action when upload ended
     *
     * @param uploadRequestId request reference
     * @param uri           file
     * @param itemIdValue id of file item
     * @param result upload result from RPC
     */
    void onUploadEnded(int uploadRequestId, Uri uri, String itemIdValue, UploadEndedType result);

    /**
     * Update progress when needed
     *
     * @param uploadRequestId reference to request
     * @param uploaded        Number of bytes uploaded.
     * @param total           Total number of bytes for this transfer.
     *                        Set <code>total</code> to 0 or -1 if number of bytes is unknown.
     */
    void onUploadChunk(int uploadRequestId, long uploaded, long total);

    /**
     * Update current transfer performance metrics
     *
     * @param uploadRequestId reference to request
     * @param metrics         snapshot of the transfer
     */
    void onUploadMetrics(int uploadRequestId, ShareMetrics.TransferSnapshot metrics);

    /**
     * Take action when uploads fail
     *
     * @param transfer failure details
     * @param filename name of the file
     * @param mimeType to show file icons
     */
    void onUploadFailed(String mimeType, String filename, TransferState transfer);

    /**
     * Take action when download starts
     *
     * @param downloadRequestId request reference
     * @param itemIdValue id of file item
     */
    void onDownloadStarted(int downloadRequestId, String itemIdValue);

    /**
     * Take action when download ends
     *
     * @param downloadRequestId request reference
     * @param itemIdValue id of file item
     * @param result download result from RPC
     */
    void onDownloadEnded(int downloadRequestId, String itemIdValue, DownloadEndedType result);

    /**
     * Update progress when needed
     *
     * @param downloadRequestId Request reference
     * @param progress          0-100;
     */
    void onDownloadChunk(int downloadRequestId, int progress);
}
