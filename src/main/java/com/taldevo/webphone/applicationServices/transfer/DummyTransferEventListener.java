/*
 * Implements TransferEventListener without acting on any event. Each callback ignores its
 * arguments and writes one warn-level log line naming the event, so this class can be plugged in
 * wherever a listener is required and no feed state should change.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

import app.log.Logger;

/**
 * Noop transfer events handler,
 * only logs each call
 */
public class DummyTransferEventListener implements TransferEventListener {

    /**
     * Tag used for every log line of this class.
     */
    private static final String TAG = "TransferFileDummy";

    @Override
    public void onUploadStarted(int transferId, String fileId, String mimeType, String fileName) {
        Logger.warn(TAG, "onUploadStarted");
    }

    @Override
    public void onDownloadEnded(int transferId, String fileId, DownloadEndedType result) {
        Logger.warn(TAG, "onDownloadEnded");
    }

    @Override
    public void onDownloadChunk(int transferId, int progress) {
        Logger.warn(TAG, "onDownloadChunk");
    }

    @Override
    public void onUploadMetrics(int transferId, ShareMetrics.TransferSnapshot metrics) {
        Logger.warn(TAG, "onUploadMetrics");
    }

    @Override
    public void onDownloadStarted(int transferId, String fileId) {
        Logger.warn(TAG, "onDownloadStarted");
    }

    @Override
    public void onUploadChunk(int transferId, long uploaded, long total) {
        Logger.warn(TAG, "onUploadChunk");
    }

    @Override
    public void onUploadFailed(String mimeType, String fileName, TransferState transfer) {
        // The failure details in transfer are not logged; only the event name appears.
        Logger.warn(TAG, "onUploadFailed");
    }

    @Override
    public void onUploadEnded(int transferId, Uri fileUri, String fileId, UploadEndedType result) {
        // Logs "onUploadEnd" rather than the method name, so log searches must use that text.
        Logger.warn(TAG, "onUploadEnd");
    }
}
