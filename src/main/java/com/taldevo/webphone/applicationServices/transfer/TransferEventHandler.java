/*
 * Mirrors file transfer progress into feed items held by the ShareItemRepository. Transfers arrive
 * identified by request id, while feed items use item ids. uploadItemIds and downloadItemIds link
 * the two from the start callback until the end callback removes the entry. Chunk and metrics
 * callbacks resolve the item through these maps, then get its list index from store.indexOf. A
 * completed upload is marked SAVING and handed to the MediaExporter, whose callback sets the final
 * state.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;
import android.util.SparseIntArray;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.analytics2.AppAnalytics;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.FeedItem.TransferState;
import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferError;
import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferStatus;
import com.taldevo.webphone.alert.AlertFactory;
import com.taldevo.webphone.alert.AlertNotifier;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

import app.log.Logger;
import app.media.export.MediaExporter;

/**
 * File transfer events handler, will treat transfers as feed items
 */
public class TransferEventHandler implements TransferEventListener {

    private static final String TAG = "g";
    private ShareItemRepository store;

    private MediaExporter fileSaver;

    /**
     * Maps upload request id to feed item id; filled by onUploadStarted, read by the chunk,
     * metrics and end callbacks, and cleared by onUploadEnded.
     */
    private SparseIntArray uploadItemIds;
    /**
     * Maps download request id to item id; only onDownloadChunk reads it, since onDownloadEnded
     * parses its item id from its argument.
     */
    private SparseIntArray downloadItemIds;

    private RetryHandler retryHandler;
    private AlertNotifier alerts;
    private AppAnalytics reporter;

    public TransferEventHandler(ShareItemRepository store,
                                MediaExporter fileSaver,
                                RetryHandler retryHandler,
                                AlertNotifier alerts,
                                AppAnalytics reporter) {
        this.store = store;
        this.fileSaver = fileSaver;
        this.retryHandler = retryHandler;
        this.uploadItemIds = new SparseIntArray();
        this.downloadItemIds = new SparseIntArray();
        this.alerts = alerts;
        this.reporter = reporter;
    }

    @Override
    public void onUploadStarted(int requestId, String itemIdValue, String mimeType, String filename) {
        Logger.debug(TAG, "onUploadStarted: " + requestId + ", fileId: " + itemIdValue + ", mimeType: " + mimeType);

        // ensure connection is alive
        if (!store.isConnected()) {
            retryHandler.retry();
        }

        // The item id arrives as a decimal string; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException before the item is looked up.
        int itemId = Integer.parseInt(itemIdValue);
        FeedItem fi = store.getItem(itemId);
        // When the store has no item for this id, a new PC-sourced entry is created with a type
        // derived from the MIME type and given the same item id, so later lookups by that id find
        // it.
        if (fi == null) {
            FeedItem.ContentType2 type = FileIcons.getFileType(mimeType);
            fi = new FeedItem(type, FeedItem.Source.PC, null);
            fi.setItemId(itemId);

            fi.getFile().setName(filename);
            fi.getFile().setMimeType(mimeType);

            store.add(fi);
        }

        int id = fi.getItemId();
        // Recorded because the chunk, metrics and end callbacks receive only the request id.
        uploadItemIds.put(requestId, id);

        int index = store.indexOf(id);

        Logger.debug(TAG, "onUploadStarted " + requestId + ", index: " + index);
        store.setItemAction(index, new TransferState(TransferStatus.UPLOADING, 0));
    }

    private void saveUpload(int itemId, int requestId, Uri fileUri) {
        FeedItem item = store.getItem(itemId);
        // The store item is fetched before exporting and captured by the callback, which receives
        // either the exported Uri or null.
        fileSaver.export(fileUri, FileIcons.getMediaCategory(item.getType()),
                uri -> onUploadSaved(itemId, requestId, fileUri, item, uri));
    }

    private void onUploadSaved(int itemId, int requestId, Uri fileUri, FeedItem item, Uri uri) {
        TransferState state;

        int index = store.indexOf(itemId);

        // A null Uri from the exporter gives the item an UPLOAD_FAILED error at 0 progress;
        // otherwise its content becomes the exported Uri and its state becomes idle at 100.
        if (uri == null) {
            Logger.error(TAG, "can't publish file " + requestId + ", file: " + fileUri + ", index: " + index);
            state = new TransferState(
                    TransferState.TransferStatus.ERROR,
                    0,
                    new TransferState.TransferError(TransferState.TransferError.ErrorType.UPLOAD_FAILED));
        } else {
            item.setContent(uri.toString());
            state = new TransferState(TransferState.TransferStatus.IDLE, 100);
        }

        index = store.indexOf(itemId);
        store.setItemAction(index, state);
        Logger.debug(TAG, "onUploadEnd : saved : " + requestId + ", file: " + Logger.toRedactedString(fileUri) + ", index: " + index);
    }

    @Override
    public void onDownloadStarted(int requestId, String itemIdValue) {
        Logger.debug(TAG, "onDownloadStarted " + requestId + ", fileId: " + itemIdValue);

        int itemId = Integer.parseInt(itemIdValue);
        downloadItemIds.put(requestId, itemId);

        reporter.reportDownloadStarted(itemIdValue);

        store.setItemAction(store.indexOf(itemId), new TransferState(TransferStatus.DOWNLOADING, 0));
    }

    @Override
    public void onDownloadChunk(int requestId, int progress) {
        // SparseIntArray.get returns 0 for a request id that was never started or has already
        // ended, so such a chunk is looked up as item id 0.
        Logger.debug(TAG, "onDownloadChunk " + requestId + ", itemId: " + downloadItemIds.get(requestId));
        updateProgress(store.indexOf(downloadItemIds.get(requestId)), TransferStatus.DOWNLOADING, progress);
    }

    @Override
    public void onUploadChunk(int requestId, long uploaded, long total) {
        int itemId = uploadItemIds.get(requestId);
        int index = store.indexOf(itemId);
        Logger.debug(TAG, "onUploadChunk " + requestId + ", index: " + index);
        updateProgressFromBytes(index, TransferStatus.UPLOADING, uploaded, total);
    }

    @Override
    public void onUploadMetrics(int requestId, ShareMetrics.TransferSnapshot metrics) {
        int itemId = uploadItemIds.get(requestId);
        int index = store.indexOf(itemId);
        store.setItemState(index, metrics);
    }

    @Override
    public void onDownloadEnded(int requestId, String itemIdValue, DownloadEndedType result) {
        int itemId = Integer.parseInt(itemIdValue);
        int index = store.indexOf(itemId);

        Logger.debug(TAG, "onDownloadEnded " + itemIdValue + ", index: " + index + ", result: " + result);

        // The mapping is dropped here, so chunks arriving afterwards resolve to item id 0.
        downloadItemIds.delete(requestId);

        // update state
        TransferState state = new TransferState(TransferState.TransferStatus.IDLE, 100);
        // Completed keeps the idle state at 100. Failed becomes DOWNLOAD_FAILED with a retry
        // message. Any other result, Canceled included, becomes CANCELED at 0 progress.
        if (result != DownloadEndedType.Completed) {
            TransferState.TransferError error;
            if (result == DownloadEndedType.Failed) {
                error = new TransferState.TransferError(TransferError.ErrorType.DOWNLOAD_FAILED, ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY));
            } else {
                error = new TransferState.TransferError(TransferError.ErrorType.CANCELED);
            }
            state = new TransferState(TransferState.TransferStatus.ERROR, 0, error);
        }

        // Analytics cover three results; any other DownloadEndedType value changes the item's
        // state but reports nothing.
        if (result == DownloadEndedType.Completed) {
            reporter.reportDownloadCompleted(itemIdValue);
        } else if (result == DownloadEndedType.Failed) {
            reporter.reportDownloadFailed(itemIdValue);
        } else if (result == DownloadEndedType.Canceled) {
            reporter.reportDownloadCanceled(itemIdValue);
        }

        store.setItemAction(index, state);
    }

    @Override
    public void onUploadEnded(int requestId, Uri fileUri, String itemIdValue, UploadEndedType result) {
        // The item comes from the request mapping, not from itemIdValue, which goes unused here;
        // an unmapped request id gives item id 0.
        int itemId = uploadItemIds.get(requestId);
        uploadItemIds.delete(requestId);

        int index = store.indexOf(itemId);
        // A Completed result with a null Uri also takes this branch and, since it is not _Failed,
        // is shown as CANCELED.
        if (result != UploadEndedType._Completed || fileUri == null) {
            TransferState.TransferError error;
            if (result == UploadEndedType._Failed) {
                error = new TransferState.TransferError(TransferState.TransferError.ErrorType.UPLOAD_FAILED,
                        ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY_FROM_ORIGINAL_DEVICE));
            } else {
                error = new TransferError(TransferError.ErrorType.CANCELED);
            }

            TransferState state = new TransferState(TransferState.TransferStatus.ERROR,
                    0,
                    error
            );

            store.setItemAction(index, state);
        } else {
            // SAVING is set before the export starts so the item shows a pending state until
            // onUploadSaved replaces it with IDLE or ERROR.
            store.setItemAction(store.indexOf(itemId), new TransferState(TransferStatus.SAVING, 0));
            saveUpload(itemId, requestId, fileUri);
        }
        Logger.debug(TAG, "onUploadEnd " + requestId + ", file: " + Logger.toRedactedString(fileUri) + ", index: " + index + ", result: " + result);
    }

    @Override
    public void onUploadFailed(String mimeType, String filename, com.taldevo.webphone.transfer.TransferState transfer) {
        Logger.debug(TAG, "onUploadFailed: mimeType: " + mimeType);
        TransferState state;
        TransferState.TransferError error = null;
        // Only INSUFFICIENT_STORAGE gets an error detail and an alert; every other reason produces
        // an ERROR state whose error is null.
        switch (transfer.getFailureReason()) {
            case INSUFFICIENT_STORAGE:
                error = new TransferState.TransferError(TransferError.ErrorType.UPLOAD_FAILED,
                        ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.INSUFFICIENT_STORAGE));
                alerts.dispatch(AlertFactory.AlertType.INSUFFICIENT_STORAGE_ALERT);
                break;
            default:
                break;
        }
        state = new TransferState(TransferState.TransferStatus.ERROR, 0, error);

        // A new item is added for each failure, without an item id being set or a request mapping
        // being stored.
        FeedItem fi = new FeedItem(FileIcons.getFileType(mimeType), FeedItem.Source.PC, null);
        fi.setState(state);
        fi.getFile().setName(filename);
        fi.getFile().setMimeType(mimeType);
        store.add(fi);
    }

    private void updateProgress(int index, TransferState.TransferStatus status, int progress) {
        Logger.debug(TAG, "updateProgress itemIndex: " + index + ", progress: " + progress);
        store.setItemAction(index, new TransferState(status, progress));
    }

    /**
     * Progress is truncated to a whole percent, e.g. 512 of 2048 bytes gives 25 and 1 of 3 gives
     * 33; a total of 0 or less, used when the size is unknown, gives 0.
     */
    private void updateProgressFromBytes(int index, TransferState.TransferStatus status, long buffer, long total) {
        int progress;
        if (total > 0) {
            progress = (int) ((double) (buffer) / total * (double) 100);
        } else {
            progress = 0;
        }
        updateProgress(index, status, progress);
    }
}
