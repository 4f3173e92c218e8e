package com.taldevo.webphone.applicationServices.transfer;

import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

import java.util.Map;

/**
 * Receives the transfer events TransferSignalingImpl reports for analytics: downloads running or
 * not, and each upload's start and end. The snapshot is null when no metrics were kept for the
 * upload; the map holds the PC's metrics for it plus "error".
 */
public interface TransferEventSink {
    void setDownloading(boolean downloading);

    void onUploadStarted();

    void onUploadCompleted(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result);

    void onUploadCanceled(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result);

    void onUploadFailed(ShareMetrics.TransferSnapshot snapshot, String fileName, Map<String, String> result);
}
