/*
 * Mirrors transfers with a connected device into the share feed. Each upload start creates a feed
 * item, and later upload and download events update that item's transfer state in the repository.
 * Two sparse maps link transfer ids to feed item ids: they are filled when a transfer starts and
 * cleared when it ends, so chunk and end events can find the item. Downloads take the item id from
 * the connection id string. A completed upload is set to SAVING and exported, and the export
 * callback then stores the published URI and marks the item idle at 100, or marks it as failed.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;
import android.util.SparseIntArray;

import app.log.Logger;
import app.media.export.MediaExporter;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.FeedItem.TransferState;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

public class RemoteConnectTransferFile implements TransferEventListener {
    private static final String TAG = "RemoteConnectTransferFile";

    private final MediaExporter saver;
    private final ShareItemRepository store;
    // transfer id -> feed item id
    private final SparseIntArray uploadItems;
    /**
     * Holds the same mapping for downloads: it is filled in onDownloadStarted from the parsed
     * connection id and cleared in onDownloadEnded.
     */
    private final SparseIntArray downloadItems;

    public RemoteConnectTransferFile(MediaExporter saver, ShareItemRepository store) {
        this.saver = saver;
        this.store = store;
        uploadItems = new SparseIntArray();
        downloadItems = new SparseIntArray();
    }

    /**
     * Export callback. A null published URI marks the item as a failed upload at zero progress;
     * otherwise the published URI replaces the item's content and the item goes idle at 100.
     */
    private void saveUploadedFile(int itemId, int transferId, Uri tempFile, FeedItem item, Uri file) {
        TransferState state;
        int itemIndex = store.indexOf(itemId);
        if (file == null) {
            Logger.error(TAG, "can't publish file " + transferId + ", file: " + tempFile + ", index: " + itemIndex);
            state = new TransferState(TransferState.TransferStatus.ERROR, 0,
                    new TransferState.TransferError(TransferState.TransferError.ErrorType.UPLOAD_FAILED));
        } else {
            String localUri = file.toString();
            item.setContent(localUri);
            state = new TransferState(TransferState.TransferStatus.IDLE, 100);
        }
        itemIndex = store.indexOf(itemId);
        store.setItemAction(itemIndex, state);
        Logger.debug(TAG, "onUploadEnd : saved : " + transferId + ", file: " + Logger.toRedactedString(tempFile) + ", index: " + itemIndex);
    }

    /**
     * Reads the item to pick the media category from its type, then exports the received file. The
     * lambda carries the item and the ids through to saveUploadedFile once the exporter returns a
     * published URI, or null.
     */
    private void publishUpload(int itemId, int transferId, Uri file) {
        FeedItem item = store.getItem(itemId);
        saver.export(file,
                FileIcons.getMediaCategory(item.getType()),
                publishedUri -> saveUploadedFile(itemId, transferId, file, item, publishedUri));
    }

    private void updateProgress(int itemIndex, TransferState.TransferStatus status, int progress) {
        Logger.debug(TAG, "updateProgress itemIndex: " + itemIndex + ", progress: " + progress);
        store.setItemAction(itemIndex, new TransferState(status, progress));
    }

    /**
     * The percentage is truncated, not rounded: 1 sent of 3 gives 33.33, which becomes 33. A total
     * of zero or less yields 0 instead of dividing by zero.
     */
    private void updateProgressRatio(int itemIndex, TransferState.TransferStatus status, long sent, long total) {
        int progress = 0;
        if (total > 0) {
            progress = (int) (((double) sent) / total * 100.0);
        }

        updateProgress(itemIndex, status, progress);
    }

    @Override
    public void onUploadStarted(int transferId, String connectionId, String contentType, String path) {
        Logger.warn(TAG, "onUploadStarted");
        FeedItem.ContentType2 type = FileIcons.getFileType(contentType);
        FeedItem item = new FeedItem(type, FeedItem.Source.PC, null);
        item.getFile().setPath(path);
        item.getFile().setMimeType(contentType);
        store.add(item);
        uploadItems.put(transferId, item.getItemId());
    }

    @Override
    public void onDownloadEnded(int transferId, String connectionId, DownloadEndedType result) {
        Logger.warn(TAG, "onDownloadEnded");
        // The connection id must be the item id in decimal digits; a non-numeric value makes
        // parseInt throw NumberFormatException.
        int itemId = Integer.parseInt(connectionId);
        int index = store.indexOf(itemId);
        Logger.debug(TAG, "onDownloadEnded " + connectionId + ", index: " + index + ", result: " + result);
        // The mapping is dropped whatever the result, so any later lookup for this transfer id
        // returns SparseIntArray's default of 0.
        downloadItems.delete(transferId);
        TransferState state = new TransferState(TransferState.TransferStatus.IDLE, 100);
        // A completed download keeps the idle state at 100. A failed one becomes a download
        // failure with a retry message, and any other result counts as canceled; both are set at
        // zero progress.
        if (result != DownloadEndedType.Completed) {
            TransferState.TransferError error;
            if (result == DownloadEndedType.Failed) {
                error = new TransferState.TransferError(
                        TransferState.TransferError.ErrorType.DOWNLOAD_FAILED,
                        ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY));
            } else {
                error = new TransferState.TransferError(TransferState.TransferError.ErrorType.CANCELED);
            }
            state = new TransferState(TransferState.TransferStatus.ERROR, 0, error);
        }
        store.setItemAction(index, state);
    }

    @Override
    public void onDownloadChunk(int transferId, int percentage) {
        Logger.warn(TAG, "onDownloadChunk");
        // A transfer id that was never mapped yields 0 from SparseIntArray.get, which is then
        // looked up as item id 0.
        int itemId = downloadItems.get(transferId);
        int itemIndex = store.indexOf(itemId);
        updateProgress(itemIndex, TransferState.TransferStatus.DOWNLOADING, percentage);
    }

    @Override
    public void onUploadMetrics(int transferId, ShareMetrics.TransferSnapshot transferSnapshot) {
        Logger.warn(TAG, "onUploadMetrics");
    }

    @Override
    public void onDownloadStarted(int transferId, String connectionId) {
        Logger.warn(TAG, "onDownloadStarted");
        int itemId = Integer.parseInt(connectionId);
        downloadItems.put(transferId, itemId);
        int index = store.indexOf(itemId);
        store.setItemAction(index, new TransferState(TransferState.TransferStatus.DOWNLOADING, 0));
    }

    @Override
    public void onUploadChunk(int tansferId, long sentSize, long totalChunkSize) {
        int itemId = uploadItems.get(tansferId);
        int itemIndex = store.indexOf(itemId);
        updateProgressRatio(itemIndex, TransferState.TransferStatus.UPLOADING, sentSize, totalChunkSize);
    }

    @Override
    public void onUploadFailed(String transferId, String contentType, com.taldevo.webphone.transfer.TransferState reason) {
        Logger.debug(TAG, "onUploadFailed: mimeType: " + transferId);
    }

    @Override
    public void onUploadEnded(int transferId, Uri contentUri, String contentType, UploadEndedType result) {
        Logger.debug(TAG, "onUploadEnd: result: " + result + " mimeType:" + contentType + " contentUri:" + contentUri);
        // The mapping is read and then removed, so each upload end is handled against the item
        // created when that upload started.
        int itemId = uploadItems.get(transferId);
        uploadItems.delete(transferId);
        int itemIndex = store.indexOf(itemId);

        // Only a completed upload with a URI moves to SAVING and export. A completed upload
        // without a URI falls into the else branch and, since its result is not Failed, is marked
        // canceled.
        if (result == UploadEndedType._Completed && contentUri != null) {
            store.setItemAction(store.indexOf(itemId), new TransferState(TransferState.TransferStatus.SAVING, 0));
            publishUpload(itemId, transferId, contentUri);
        } else {
            TransferState.TransferError transferError;
            // Failed uploads carry a message suggesting a retry from the original device; every
            // other result here becomes canceled.
            if (result == UploadEndedType._Failed) {
                transferError = new TransferState.TransferError(
                        TransferState.TransferError.ErrorType.UPLOAD_FAILED,
                        ShareFeedErrorMessages.getMessageResId(
                                ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY_FROM_ORIGINAL_DEVICE));
            } else {
                transferError = new TransferState.TransferError(TransferState.TransferError.ErrorType.CANCELED);
            }
            TransferState state = new TransferState(
                    TransferState.TransferStatus.ERROR, 0, transferError);

            store.setItemAction(itemIndex, state);
        }
    }
}
