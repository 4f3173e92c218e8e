/*
 * Listens to transfer events but acts on only one of them. When an upload ends as completed with a
 * non-null content URI, it maps the MIME type to a file type and then to a media category, and
 * hands the URI to the exporter. Every other event is only logged, and no state is kept between
 * calls.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import app.log.Logger;
import app.media.export.MediaExporter;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

public class MediaTransferFile implements TransferEventListener {
    private static final String TAG = "MediaTransferFile";

    private MediaExporter saver;

    public MediaTransferFile(MediaExporter saver) {
        this.saver = saver;
    }

    @Override
    public void onUploadStarted(int transferId, String connectionId, String contentType, String path) {
        Logger.warn(TAG, "onUploadStarted");
    }

    @Override
    public void onDownloadEnded(int transferId, String connectionId, DownloadEndedType result) {
        Logger.warn(TAG, "onDownloadEnded");
    }

    @Override
    public void onDownloadChunk(int transferId, int percentage) {
        Logger.warn(TAG, "onDownloadChunk");
    }

    @Override
    public void onUploadMetrics(int transferId, ShareMetrics.TransferSnapshot transferSnapshot) {
        Logger.warn(TAG, "onUploadMetrics");
    }

    @Override
    public void onDownloadStarted(int transferId, String connectionId) {
        Logger.warn(TAG, "onDownloadStarted");
    }


    @Override
    public void onUploadChunk(int tansferId, long sentSize, long totalChunkSize) {
        Logger.warn(TAG, "onUploadChunk");
    }

    @Override
    public void onUploadFailed(String transferId, String contentType, TransferState reason) {
        Logger.debug(TAG, "onUploadFailed: mimeType: " + transferId);
    }

    @Override
    public void onUploadEnded(int transferId, Uri contentUri, String contentType, UploadEndedType result) {
        Logger.debug(TAG, "onUploadEnd: result: " + result + " mimeType:" + contentType + " contentUri:" + contentUri);
        // Canceled or failed results, and a completed upload with no URI, are skipped, so the
        // exporter never gets an upload that has nothing to export.
        if (UploadEndedType._Completed == result && contentUri != null) {
            FeedItem.ContentType2 mediaType = FileIcons.getFileType(contentType);
            // Passes no completion callback, so nothing is recorded about where the file ends up,
            // unlike the feed handler, which stores the published URI on its item.
            saver.export(contentUri, FileIcons.getMediaCategory(mediaType), null);
        }
    }
}
