/*
 * Serves the transfer-signaling RPC service for a PC peer. It answers create, start, cancel and
 * delete requests for uploads and downloads, and pushes download, cancel and progress triggers
 * back through callbacks the peer registers. Every RPC entry point except reportDownloadProgress,
 * start and getState first hops onto the main looper, so the id counter and the registered
 * callbacks are only touched there. Status from the upload and download managers arrives through
 * listeners set in the constructor and is fanned out: upload percentages go to the peer on the
 * main looper, while channel-handler, metrics and event-sink updates run on the worker looper.
 * Upload metrics are opened when an upload starts, sampled on progress, and removed when the
 * upload finishes or fails.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.NoResponse;
import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.proto.rpc.services.transfer_signaling.CancelDownloadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CancelTrigger;
import com.taldevo.proto.rpc.services.transfer_signaling.CancelUploadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateDownloadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateDownloadResponse;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateDownloadTrigger;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateUploadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateUploadResponse;
import com.taldevo.proto.rpc.services.transfer_signaling.DeleteFilesRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedReport;
import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.ShareMediaType;
import com.taldevo.proto.rpc.services.transfer_signaling.StartDownloadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.TransferProgressReport;
import com.taldevo.proto.rpc.services.transfer_signaling.TransferSignaling;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadActionTriggerRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.applicationServices.transfer.TransferEventSink;
import com.taldevo.webphone.applicationServices.transfer.TransferHandlerFactory;
import com.taldevo.webphone.applicationServices.transfer.StatusSink;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.shareFeed.logic.ShareMediaSink;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.AssetTypeMapper;
import com.taldevo.webphone.transfer.delete.DeleteFilesListener;
import com.taldevo.webphone.transfer.download.DownloadManager;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;
import com.taldevo.webphone.services.transfer.metrics.TransferMetricsStore;
import com.taldevo.webphone.services.transfer.upload.FileTransferHandler;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;
import com.taldevo.webphone.services.transfer.upload.exceptions.InsufficientStorageException;
import com.taldevo.webphone.utils.ActiveTransferIds;

import app.log.Logger;
import app.transfer.TransferController;

import app.util.FileNameUtils;
import app.util.IdValidator;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import kotlin.Unit;

/**
 * Implements the generated service base plus the host lifecycle and the share-feed sink; the three
 * sink setters near the end only queue trigger emission onto the main looper.
 */
public class TransferSignalingImpl extends TransferSignaling implements ServiceHost, ShareMediaSink {
    private static final String TAG = "TransferSignalingImpl";

    private final StatusSink shareFeed;

    /**
     * Next id for uploads, text shares and downloads alike. It is seeded randomly and incremented
     * only on the main looper, so ids may be negative and wrap from Integer.MAX_VALUE to
     * Integer.MIN_VALUE.
     */
    private int transferIdCounter;

    /**
     * Set by registerEventOnDownloadTrigger; while null, file and text download triggers are
     * dropped with a warning.
     */
    private RpcCallback<CreateDownloadTrigger> downloadCallback;

    /**
     * Set by registerEventOnUploadProgressReport; while null, sendUploadProgress sends nothing.
     */
    private RpcCallback<TransferProgressReport> progressCallback;

    /**
     * Set by registerEventOnCancelTrigger; while null, emitCancel returns before cancelling
     * anything.
     */
    private RpcCallback<CancelTrigger> cancelCallback;

    /**
     * Only used to ask the metrics store whether debug transfer mode is on.
     */
    private Context context;

    /**
     * Runs the RPC handlers and the ShareMediaSink triggers; this looper owns the id counter and
     * the three callbacks.
     */
    private final Handler mainHandler;

    /**
     * Runs logging, channel-handler notifications, transfer events and every metrics-store access,
     * in posting order, so messages for one id are seen in the order they were posted.
     */
    private final Handler workerHandler;

    private final FileTransferHandler uploadManager;

    private final DownloadManager downloadManager;

    /**
     * Returns the handler for a given transfer type for upload notifications; every download
     * notification goes to the Default handler.
     */
    private final TransferHandlerFactory channelRouter;

    private final TransferEventSink transferEvents;

    private final TransferController connectionState;

    private final TransferMetricsStore transferStats;

    /**
     * Uploads are marked here in handleCreateUpload; only the Failed path calls finish, whose
     * result gates postUploadUpdate.
     */
    private final ActiveTransferIds activeTransfers;

    /**
     * Set to true when the download trigger is registered and exposed through getState; nothing in
     * this class sets it back to false.
     */
    private ObservableBoolean state;

    private final DeleteFilesListener fileDeleter;

    public TransferSignalingImpl(
            Context context,
            Looper mainLooper,
            Looper workerLooper,
            FileTransferHandler uploadManager,
            DownloadManager downloadManager,
            TransferHandlerFactory channelRouter,
            StatusSink shareFeed,
            TransferEventSink transferEvents,
            TransferMetricsStore transferStats,
            TransferController connectionState,
            DeleteFilesListener fileDeleter) {
        // Random.nextInt can return any int, including negative values, so ids start anywhere in
        // the int range.
        transferIdCounter = new Random().nextInt();
        this.context = context;
        mainHandler = new Handler(mainLooper);
        workerHandler = new Handler(workerLooper);
        activeTransfers = new ActiveTransferIds();
        this.channelRouter = channelRouter;
        this.shareFeed = shareFeed;
        this.transferEvents = transferEvents;
        this.uploadManager = uploadManager;
        this.downloadManager = downloadManager;
        this.transferStats = transferStats;
        this.fileDeleter = fileDeleter;
        this.connectionState = connectionState;

        // Fields arrive positionally: transferred and total bytes land in handleUploadStatus
        // parameters named size and transferType, and the transfer type in event.
        // handleUploadStatus does its real work by posting to the worker looper.
        uploadManager.addListener((transactionId, fileId, state, uri, name, transferred, totalSize, event) -> {
            this.handleUploadStatus(
                    transactionId,
                    fileId,
                    state,
                    uri,
                    name,
                    transferred,
                    totalSize,
                    event
            );
        });
        // Each progress sample feeds both the percentage report for the PC and the per-type
        // channel handler; see notifyProgress for the argument order.
        uploadManager.setStorageListener((transactionId, fileId, transferred, total, transferType) -> {
            this.notifyProgress(
                    transactionId,
                    fileId,
                    transferred,
                    total,
                    transferType
            );
        });

        // Download status from the manager is handled with status=false, so a Completed state from
        // this source alone never finishes a download; see handleDownloadEnded.
        downloadManager.addListener((transactionId, fileId, state) -> this.onDownloadStatus(
                transactionId,
                fileId,
                state
        ));

        this.state = new ObservableBoolean(false);
    }

    /**
     * Body of a completed Share upload's deferred end report, run by connectionState for the
     * subscription keyed by the transfer id; returns null as the Kotlin Unit result the subscribe
     * lambda has to give back.
     */
    private Unit reportUploadEnded(ProgressCallback typeOfTransfer, int transactionId, UploadEndedType reason, Uri uri, String fileName) {
        channelRouter.getHandler(typeOfTransfer).onUploadEnded(
                        transactionId,
                        uri,
                        fileName,
                        reason);
        return null;
    }

    /**
     * The exception's toString becomes the info, appended to whatever tag the caller passes.
     */
    private void logError(String tag, Exception exception) {
        logMessage(tag, exception.toString());
    }

    /**
     * Posted to the worker; the logger gets tag and info joined with no space, the error reporter
     * with one space between them.
     */
    private void logMessage(String tag, String info) {
        workerHandler.post(() -> {
            Logger.error(TAG, tag + info);
            ErrorReporter.getInstance().captureMessage(tag + " " + info);
        });
    }

    /**
     * Received text is handed to the share feed through setFileName; called on the worker looper.
     */
    private void addSharedText(String text) {
        shareFeed.setFileName(text);
    }

    /**
     * fileId is accepted but not forwarded; reportProgress works from the numeric id only.
     */
    private void postTransferProgress(
            int transactionId,
            String fileId,
            long transferred,
            long totalSize,
            ProgressCallback transferType) {
        workerHandler.post(() -> {
            this.reportProgress(
                    transactionId,
                    transferred,
                    totalSize,
                    transferType
            );
        });
    }

    /**
     * Queues finishUploadEvent on the worker, so the end report lands after any progress already
     * posted there for the same id.
     */
    private void postUploadEnded(int transactionId, UploadEndedType reason, Uri result, String fileName, long size, ProgressCallback transferType, boolean isCanceled) {
        workerHandler.post(() -> {
            this.finishUploadEvent(
                transactionId,
                size,
                transferType,
                isCanceled,
                fileName,
                reason,
                result
            );
        });
    }

    /**
     * Success path of createDownload: the worker is first told which file the new id belongs to,
     * then the PC gets its response on the thread the download manager calls back on.
     */
    private void onDownloadPrepared(int transactionId, CreateDownloadRequest request, RpcCallback callback, String mimeType, String fileName, long size) {
        this.postFileIdUpdate(
                    transactionId,
                    request.getFileId()
        );
        this.sendDownloadResponse(
                    mimeType,
                    fileName,
                    size,
                    transactionId,
                    callback
        );
    }

    /**
     * Runs only when activeTransfers.finish gave a time above 0. An id that was never started or
     * is already finished gives -1, which drops the failure entirely: no onUploadEnded, no
     * onUploadFailed and no metrics cleanup.
     */
    private void postUploadUpdate(int id, UploadEndedType reason, String identifier, long timestamp, long transferred, long totalSize, ProgressCallback transferType, int errorCode) {
        if (timestamp > 0) {
            workerHandler.post(() -> {
                this.finishUploadWithResult(
                    id,
                    transferred,
                    totalSize,
                    transferType,
                    errorCode,
                    identifier,
                    reason
                );
            });
        }
    }

    /**
     * Metrics setup is posted on the worker before the RPC response goes out, so progress messages
     * posted later to the same looper find the metrics entry.
     */
    private void postUploadStarted(int transactionId, String fileId, String mimeType, String fileName, ProgressCallback transferType, Map analyticProperties) {
        workerHandler.post(() -> {
            this.startUploadRecord(
                transactionId,
                analyticProperties,
                transferType,
                fileId,
                mimeType,
                fileName
            );
        });
    }

    /**
     * Used when createUpload fails before any transfer exists, so only the mime type and file name
     * identify it to the handler.
     */
    private void reportUploadError(ProgressCallback typeOfTransfer, String mimeType, String fileName, TransferState error) {
        channelRouter.getHandler(typeOfTransfer).onUploadFailed(
                mimeType,
                fileName,
                error
        );
    }

    /**
     * fileId is dropped; the main looper sends the percentage with the transfer id, the
     * transferred bytes and the total.
     */
    private void queueUploadProgress(int amount, String fileId, long size, long fileIdCounter) {
        mainHandler.post(() -> {
            this.sendUploadProgress(
                amount,
                size,
                fileIdCounter
            );
        });
    }

    /**
     * Nothing is reported for ids without metrics, such as ids already finalised by
     * startTransferRecord. Channel metrics also need shouldReport and debug transfer mode.
     */
    private void updateProgressRecord(int fileId, long transferred, long totalSize, ProgressCallback transferType) {
        ShareMetrics entry = this.transferStats.getMetrics(fileId);
        if (entry == null) {
            return;
        }

        // shouldReport gets the bytes and the current time; without debug transfer mode the check
        // still runs but no snapshot is sent.
        if (entry.shouldReport(
                transferred,
                totalSize,
                System.currentTimeMillis()
        )
        ) {
            if (this.transferStats.isDebugTransferMode(this.context)) {
                channelRouter.getHandler(transferType).onUploadMetrics(
                    fileId,
                    entry.toSnapshot()
                );
            }
        }
    }

    /**
     * Narrowing to int keeps only the low 32 bits, so a progress value above Integer.MAX_VALUE
     * wraps.
     */
    private void updateTransferSize(int fileId, long progress) {
        channelRouter.getHandler(ProgressCallback.Default).onDownloadChunk(fileId, (int) progress);
    }

    /**
     * The downloading flag is cleared after the handler hears the end, whatever the end type.
     */
    private void finishDownload(int fileId, String label, DownloadEndedType type) {
        channelRouter.getHandler(ProgressCallback.Default).onDownloadEnded(fileId, label, type);
        this.transferEvents.setDownloading(false);
    }

    private void markNotDownloading() {
        this.transferEvents.setDownloading(false);
    }

    /**
     * Tells the Default handler through onDownloadStarted which file id the new transfer id
     * belongs to.
     */
    private void clearFileMapping(int transactionId, String fileId) {
        channelRouter.getHandler(ProgressCallback.Default).onDownloadStarted(transactionId, fileId);
    }

    /**
     * Samples metrics before forwarding the chunk, both on the worker looper.
     */
    private void reportProgress(int id, long transferred, long totalSize, ProgressCallback transferType) {
        updateProgressRecord(
                id,
                transferred,
                totalSize,
                transferType
        );
        channelRouter.getHandler(transferType).onUploadChunk(
                        id,
                        transferred,
                        totalSize);
    }

    private void finishUploadEvent(
            int transactionId,
            long message,
            ProgressCallback transferType,
            boolean isCanceled,
            String fileName,
            UploadEndedType reason,
            Uri result) {
        // A finished upload records its size as both transferred and total; completed is false for
        // cancels. The metrics entry is removed here, so later progress for this id reports
        // nothing.
        ShareMetrics.TransferSnapshot packageName = this.startTransferRecord(
                transactionId,
                message,
                message,
                transferType,
                !isCanceled
        );
        // -1 marks the analytics as successful for both completed and cancelled uploads.
        Map<String, String> elapsedTimeMs = this.buildResultMap(
                transactionId,
                -1
        );
        if (isCanceled) {
            this.transferEvents.onUploadCanceled(
                    packageName,
                    fileName,
                    elapsedTimeMs
            );
        } else {
            this.transferEvents.onUploadCompleted(
                    packageName,
                    fileName,
                    elapsedTimeMs
            );
        }
        // Only a completed Share upload has its end report held by connectionState under the
        // transfer id as key; every other type or reason reports the end at once.
        if (reason == UploadEndedType._Completed && transferType == ProgressCallback.Share) {
            connectionState.subscribe(String.valueOf(transactionId), () -> { return this.reportUploadEnded(transferType, transactionId, reason, result, fileName);});
        } else {
            channelRouter.getHandler(transferType).onUploadEnded(
                    transactionId,
                    result,
                    fileName,
                    reason);
        }
    }

    private void finishUploadWithResult(int id, long transferred, long totalSize, ProgressCallback transferType, int eventId, String remoteUrl, UploadEndedType error) {
        // Failures close the metrics with completed=false and the byte counts known at failure.
        ShareMetrics.TransferSnapshot packageName = this.startTransferRecord(
                id,
                transferred,
                totalSize,
                transferType,
                false
        );
        // The upload status path passes 0 here, so a failure carries the error value "0" in the
        // analytics map.
        Map<String, String> elapsedTimeMs = this.buildResultMap(
                id,
                eventId
        );
        // No Uri exists for a failed upload, so null is sent, with the name handed in as
        // identifier in the name slot.
        channelRouter.getHandler(transferType).onUploadEnded(
                        id,
                        null,
                        remoteUrl,
                        error);
        this.transferEvents.onUploadFailed(
                packageName,
                remoteUrl,
                elapsedTimeMs
        );
    }

    /**
     * Opens metrics stamped with the current time and stores the PC's analytic properties; both
     * are taken and removed again by startTransferRecord and buildResultMap when the upload ends.
     */
    private void startUploadRecord(int transactionId, Map packageName, ProgressCallback transferType, String fileId, String mimeType, String fileName) {
        this.transferStats.setMetrics(
                transactionId,
                new ShareMetrics(System.currentTimeMillis())
        );
        this.transferStats.setMetricsFromPc(
                transactionId,
                packageName
        );
        channelRouter.getHandler(transferType).onUploadStarted(
                        transactionId,
                        fileId,
                        mimeType,
                        fileName);
        this.transferEvents.onUploadStarted();
    }

    private void setCancelCallback(RpcCallback<CancelTrigger> callback) {
        Logger.debug(TAG, "registerEventOnCancelTrigger, callback: " + callback);
        cancelCallback = callback;
    }

    private void setDownloadCallback(RpcCallback<CreateDownloadTrigger> next) {
        Logger.debug(TAG, "registerEventOnDownloadTrigger, callback: " + next);
        downloadCallback = next;
        // Registering the download trigger is what flips the observable state to true.
        state.set(true);
    }

    private void setProgressCallback(RpcCallback<TransferProgressReport> callback) {
        Logger.debug(TAG, "registerEventOnCancelTrigger, callback: " + callback);
        progressCallback = callback;
    }

    /**
     * Finalises and removes the metrics for an id. A second call, or one for an id that never
     * started, finds nothing and returns null, so the event sinks may receive a null snapshot.
     */
    private ShareMetrics.TransferSnapshot startTransferRecord(int transactionId, long transferred, long totalSize, ProgressCallback transferType, boolean completed) {
        ShareMetrics item = this.transferStats.getMetrics(transactionId);
        this.transferStats.removeMetrics(transactionId);
        if (item == null) {
            return null;
        }
        item.record(
                transferred,
                totalSize,
                System.currentTimeMillis(),
                completed
        );
        // toSnapshot runs after record, so both the debug report and the returned snapshot include
        // the final sample.
        if (this.transferStats.isDebugTransferMode(this.context)) {
            channelRouter.getHandler(transferType).onUploadMetrics(
                    transactionId,
                    item.toSnapshot());
        }
        return item.toSnapshot();
    }

    /**
     * Takes over and removes the analytics stored at upload start and adds an error entry: a code
     * of 0 or more is written as its number, a negative one as "successful". Example: -1 gives
     * "successful", 0 gives "0".
     */
    private Map<String, String> buildResultMap(int fileId, int errorCode) {
        Map<String, String> packageName = this.transferStats.getMetricsFromPc(fileId);
        this.transferStats.removeMetricsFromPc(fileId);
        packageName.put(
            "error",
            errorCode >= 0 ? String.valueOf(errorCode) : "successful"
        );
        return packageName;
    }

    /**
     * PC-side end report; passes status=true so Completed also finishes the download, then
     * acknowledges with Empty.
     */
    private void onReportDownloadEnded(DownloadEndedReport request, RpcCallback callback) {
        Logger.debug(TAG, "reportDownloadEnded, transactionId=" + request.getTransferId() + " status:" + request.getStatus());
        handleDownloadEnded(
                request.getTransferId(),
                request.getFileId(),
                AssetTypeMapper.instance.toTransferState(request.getStatus()),
                true
        );
        callback.run(Empty.getDefaultInstance());
    }

    /**
     * An empty name or mime type is left unset so the response keeps the protobuf defaults; size
     * is always set, even when 0.
     */
    private void sendDownloadResponse(String mimeType, String fileName, long fileSize, int fileId, RpcCallback<CreateDownloadResponse> callback) {
        Logger.debug(TAG, "createDownload success id=" + fileId);
        CreateDownloadResponse.Builder builder = CreateDownloadResponse.newBuilder()
                .setTransferId(fileId);
        if (!TextUtils.isEmpty(fileName)) {
            builder.setFileName(fileName);
        }
        if (!TextUtils.isEmpty(mimeType)) {
            builder.setMimeType(mimeType);
        }
        builder.setSize(fileSize);
        callback.run(builder.build());
    }

    private void handleDownloadEnded(
            int transactionId,
            String fileId,
            TransferState e,
            boolean status
    ) {
        // A failed download is logged and the downloading flag is cleared right away on the
        // calling thread, ahead of the worker clearing it again in finishDownload.
        TransferState downloadError = TransferState.Failed;
        if (e == downloadError) {
            logMessage(
                    "download failed",
                    e.getInfo()
            );
            markNotDownloading();
        }
        // Example: the manager reports Completed with status=false and nothing happens; the PC
        // then reports Completed with status=true and the download is cleared and its end posted.
        // Canceled and Failed end it from either source.
        if (
                (status && e == TransferState.Completed) ||
                        e == TransferState.Canceled ||
                        e == downloadError
        ) {
            // A failed clear is only logged; the end report is still posted.
            try {
                downloadManager.clearDownloadByTransactionId(transactionId);
            } catch (FileTransferException exception) {
                Logger.debug(TAG, "handleDownloadEnded clearDownloadByTransactionId failed: " + exception.getMessage());
            }

            postDownloadEnded(
                    AssetTypeMapper.instance.toDownloadEndedType(e),
                    transactionId,
                    fileId
            );
        }
    }

    private void sendUploadProgress(int transactionId, long transferred, long totalSize) {
        RpcCallback<TransferProgressReport> callback = this.progressCallback;
        if (callback != null) {
            // Percentage truncated toward zero: 250 of 1000 bytes gives 25. With a total of 0 the
            // double division yields NaN or Infinity, which the cast turns into 0 or
            // Long.MAX_VALUE.
            callback.run(
                    TransferProgressReport
                            .newBuilder()
                            .setTransferId(transactionId)
                            .setProgress((long) ((double) transferred / (double) totalSize * 100.0))
                            .build()
            );
        }
    }

    /**
     * limit holds the transferred bytes and current the total, in the order the storage listener
     * passes them; each sample goes to the PC through the main looper and to the channel handler
     * through the worker.
     */
    private void notifyProgress(int id, String rawValue, long limit, long current, ProgressCallback transferType) {
        this.queueUploadProgress(
                id,
                rawValue,
                limit,
                current
        );
        this.postTransferProgress(
                id,
                rawValue,
                limit,
                current,
                transferType
        );
    }

    /**
     * Failed goes through activeTransfers.finish before anything is posted, while Canceled and
     * Completed go straight to finishUploadEvent with a cancel flag. Any other state is ignored.
     */
    private void handleUploadStatus(int transactionId, String fileId, TransferState state, Uri result, String fileName, long size, long transferType, ProgressCallback event) {
        switch (state) {
            case Failed:
                this.logMessage(
                        "upload failed",
                        state.getInfo()
                );
                this.postUploadUpdate(
                        transactionId,
                        UploadEndedType._Failed,
                        fileName,
                        this.activeTransfers.finish(transactionId),
                        size,
                        transferType,
                        event,
                        0
                );
                break;
            case Canceled:
                // Canceled and Completed both pass the total bytes as the recorded size; only the
                // cancel flag differs.
                this.postUploadEnded(
                        transactionId,
                        AssetTypeMapper.instance.toUploadEndedType(state),
                        result,
                        fileName,
                        transferType,
                        event,
                        true
                );
                break;
            case Completed:
                this.postUploadEnded(
                        transactionId,
                        AssetTypeMapper.instance.toUploadEndedType(state),
                        result,
                        fileName,
                        transferType,
                        event,
                        false
                );
                break;
        }
    }

    /**
     * Manager-side status; status=false means Completed is ignored here and only Canceled or
     * Failed end the download.
     */
    private void onDownloadStatus(int transactionId, String fileId, TransferState state) {
        this.handleDownloadEnded(
                transactionId,
                fileId,
                state,
                false
        );
    }

    /**
     * Resumes by transfer id and acknowledges at once; no error path is handled here.
     */
    private void handleStartDownload(StartDownloadRequest request, RpcCallback callback) {
        Logger.debug(TAG, String.format("startDownload downloadId=%d", request.getTransferId()));
        downloadManager.resumeDownload(request.getTransferId());
        callback.run(Empty.getDefaultInstance());
    }

    /**
     * On a cancel failure the controller is marked failed and done is not run; on success done
     * gets Empty.
     */
    private void handleCancelDownload(CancelDownloadRequest request, RpcController controller, RpcCallback callback) {
        Logger.debug(TAG, String.format("Cancel transferId=%d", request.getTransferId()));
        try {
            downloadManager.cancelByTransactionId(request.getTransferId());
        } catch (FileTransferException exception) {
            controller.setFailed(exception.getMessage());
            return;
        }
        callback.run(Empty.getDefaultInstance());
    }

    /**
     * Cancels deferred end reports first, then uploads, then tears down downloads; runs on the
     * main looper through stop.
     */
    private void stopAll() {
        Logger.debug(TAG, "stop");
        connectionState.cancelAll();
        uploadManager.cancelAll();
        downloadManager.teardown();
    }

    /**
     * Same contract as handleCancelDownload: a failure marks the controller failed and skips done.
     */
    private void handleCancelUpload(CancelUploadRequest request, RpcController controller, RpcCallback callback) {
        Logger.debug(TAG, String.format("Cancel uploadId=%s", request.getTransferId()));
        try {
            uploadManager.cancelUpload(request.getTransferId());
        } catch (FileTransferException exception) {
            controller.setFailed(exception.getMessage());
            return;
        }
        callback.run(Empty.getDefaultInstance());
    }

    private void emitCancel(String fileId, boolean isDownload) {
        Logger.debug(TAG, "triggerCancel, fileId: " + fileId);

        if (cancelCallback == null) {
            Logger.warn(TAG, "triggerCancel got event without event registered.");
            return;
        }

        // -1 is sent when the id lookup throws; if only the cancel throws, the looked-up id is
        // still sent, so the PC hears of the cancel in both cases.
        int transactionId = -1;
        try {
            if (isDownload) {
                transactionId = downloadManager.findTransactionId(fileId);
                downloadManager.cancelByTransactionId(transactionId);
            } else {
                transactionId = uploadManager.findIdByName(fileId);
                uploadManager.cancelUpload(transactionId);
            }
        } catch (FileTransferException exception) {
            Logger.error(TAG, "triggerCancel cancel transfer failed, download: " + isDownload + " reason: " + exception.getMessage());
        }

        CancelTrigger.Builder builder = CancelTrigger.newBuilder();
        builder.setTransferId(transactionId);
        builder.setIsDownload(isDownload);
        cancelCallback.run(builder.build());
    }

    /**
     * The id is taken up front and stays consumed even if preparation fails, where only
     * controller.setFailed runs and done is not called.
     */
    private void handleCreateDownload(CreateDownloadRequest request, RpcCallback callback, RpcController controller) {
        Logger.debug(TAG, "createDownload");
        int fileId = transferIdCounter;
        transferIdCounter++;
        downloadManager.createDownload(
                fileId,
                request.getFileId(),
                AssetTypeMapper.instance.mapMediaType(request.getMediaType()),
                AssetTypeMapper.instance.toProgressCallback(request.getRequestType()),
                request.getThumbnail(),
                (mimeType, fileName, size) -> this.onDownloadPrepared(fileId, request, callback, mimeType, fileName, size),
                error -> controller.setFailed(error)
        );
    }

    /**
     * Dropped when no download trigger is registered or IdValidator rejects the id; otherwise the
     * PC gets a File trigger with the id and media type.
     */
    private void emitDownloadFile(String fileId, MediaType mediaType) {
        if (downloadCallback == null) {
            Logger.warn(TAG, "triggerDownloadFile got event without event registered.");
            return;
        }

        if (IdValidator.isInvalid(fileId)) {
            Logger.warn(TAG, "triggerDownloadFile got invalid fileId " + fileId);
            return;
        }

        Logger.debug(TAG, "triggerDownloadFile, fileId: " + fileId + ", mediaType: " + mediaType);

        CreateDownloadTrigger.Builder builder = CreateDownloadTrigger.newBuilder();
        builder.setMediaType(mediaType);
        builder.setFileId(fileId);
        builder.setShareMediaType(ShareMediaType.File);
        downloadCallback.run(builder.build());
    }

    private void handleCreateUpload(CreateUploadRequest request, RpcCallback callback, RpcController controller) {
        Logger.debug(TAG, "createUpload");

        // Text shares go straight to the share feed without a file transfer
        if (request.getShareMediaTypeValue() == 1) {
            String text = request.getPayloadText();
            Logger.verbose(TAG, "Received text from PC to shareFeed");
            if (!TextUtils.isEmpty(text)) {
                workerHandler.post(() -> addSharedText(text));
            }
            CreateUploadResponse.Builder builder = CreateUploadResponse.newBuilder();
            // Text shares still consume an id and answer with it, but never touch activeTransfers
            // or the upload manager; empty text is answered the same way without reaching the
            // share feed.
            builder.setTransferId(transferIdCounter++);
            callback.run(builder.build());
            return;
        }

        // The id is reserved and marked active before createUpload, so it is spent even when
        // createUpload throws below.
        int transactionId = transferIdCounter;
        transferIdCounter += 1;
        activeTransfers.start(transactionId);

        ProgressCallback transferType = AssetTypeMapper.instance.toProgressCallback(request.getActionType());
        Logger.debug(TAG, "transfer type: " + request.getActionType());
        try {
            uploadManager.createUpload(
                    transactionId,
                    request.getFileId(),
                    request.getFileName(),
                    request.getSize(),
                    request.getMimeType(),
                    transferType
            );
        } catch (InsufficientStorageException exception) {
            // Insufficient storage is handled separately: the channel handler gets a Failed state
            // tagged INSUFFICIENT_STORAGE on the worker, then the RPC fails with the exception
            // message.
            Logger.debug(TAG, exception.getMessage());
            logError(exception.getMessage(), exception);
            postUploadError(
                    TransferState.Failed.setFailureReason(
                            TransferState.FailureReason.INSUFFICIENT_STORAGE),
                    request.getMimeType(), request.getFileName(), transferType);
            controller.setFailed(exception.getMessage());
            return;
        } catch (FileTransferException exception) {
            // Any other transfer error only fails the RPC; no handler or event sink is told.
            logError("upload failed: ", exception);
            controller.setFailed("upload failed: " + exception);
            return;
        }

        Logger.debug(TAG,
                "upload file id: " + request.getFileId() + " upload id counter: " + transactionId);

        // building analytic
        Map packageName = new HashMap(request.getAnalyticPropertiesMap());
        String extension = FileNameUtils.getExtension(request.getFileName());
        packageName.put("extension", extension != null ? extension : "");

        // Posted before the response so the worker has opened metrics before the PC can act on the
        // new id.
        postUploadStarted(
                transactionId,
                request.getFileId(),
                request.getMimeType(),
                request.getFileName(),
                transferType,
                packageName);

        CreateUploadResponse.Builder builder = CreateUploadResponse.newBuilder();
        builder.setTransferId(transactionId);
        callback.run(builder.build());
    }

    /**
     * After the Text trigger runs, fileId is handed to the share feed through shareText on the
     * worker; empty text or a missing trigger drops both steps.
     */
    private void emitDownloadText(String text, String fileId) {
        if (downloadCallback == null) {
            Logger.warn(TAG, "triggerDownloadText got event without event registered.");
            return;
        }

        if (TextUtils.isEmpty(text)) {
            Logger.warn(TAG, "triggerDownloadText got empty text");
            return;
        }

        Logger.debug(TAG, "triggerDownloadText");

        CreateDownloadTrigger.Builder builder = CreateDownloadTrigger.newBuilder();
        builder.setText(text);
        builder.setShareMediaType(ShareMediaType.Text);
        downloadCallback.run(builder.build());

        workerHandler.post(() -> shareText(fileId));
    }

    private void handleDeleteFiles(DeleteFilesRequest request, RpcCallback callback) {
        // An empty list is acknowledged without calling the deleter.
        if (request.getFilesInfoCount() == 0) {
            callback.run(Empty.getDefaultInstance());
            return;
        }

        Logger.debug(TAG, "deleteFiles: amount" + request.getFilesInfoCount());
        fileDeleter.deleteFiles(AssetTypeMapper.instance.toFileList(request));
        callback.run(Empty.getDefaultInstance());
    }

    /**
     * Releases the deferred onUploadEnded report that finishUploadEvent queued under this transfer
     * id: the PC's trigger runs it.
     */
    private void handleUploadAction(UploadActionTriggerRequest request, RpcCallback callback) {
        connectionState.cancel(String.valueOf(request.getTransferId()));
        callback.run(Empty.getDefaultInstance());
    }

    /**
     * Posted so the failure reaches the handler on the worker looper like the other upload
     * notifications.
     */
    private void postUploadError(TransferState errorValue, String typeValue, String file, ProgressCallback transferType) {
        workerHandler.post(() -> {
            this.reportUploadError(
                transferType,
                typeValue,
                file,
                errorValue
            );
        });
    }

    /**
     * Runs on the worker; its caller reportDownloadProgress posts here directly without passing
     * through the main looper.
     */
    private void postDownloadProgress(int id, long error) {
        workerHandler.post(() -> {
            this.updateTransferSize(
                id,
                error
            );
        });
    }

    private void postDownloadEnded(DownloadEndedType reason, int fileId, String label) {
        workerHandler.post(() -> {
            this.finishDownload(
                fileId,
                label,
                reason
            );
        });
    }

    /**
     * Passes fileId to the share feed's setFileError; runs on the worker after a text trigger.
     */
    private void shareText(String fileId) {
        shareFeed.setFileError(fileId);
    }

    private void postDownloadStopped() {
        workerHandler.post(this::markNotDownloading);
    }

    /**
     * Posted so the Default handler learns of the new id on the worker looper.
     */
    private void postFileIdUpdate(int transactionId, String fileId) {
        workerHandler.post(() -> this.clearFileMapping(transactionId, fileId));
    }

    /**
     * Sink entry points only queue work on the main looper, where the callbacks they read are set.
     */
    @Override
    public void setMediaType(String fileId, MediaType mediaType) {
        mainHandler.post(() -> emitDownloadFile(fileId, mediaType));
    }

    @Override
    public void setText(String fileId, String text) {
        mainHandler.post(() -> emitDownloadText(text, fileId));
    }

    @Override
    public void setFlagged(String fileId, boolean isDownload) {
        mainHandler.post(() -> emitCancel(fileId, isDownload));
    }

    @Override
    public void cancelDownload(
            RpcController controller, CancelDownloadRequest request, RpcCallback<Empty> done) {

        mainHandler.post(() -> handleCancelDownload(request, controller, done));
    }

    @Override
    public void cancelUpload(
            RpcController controller, CancelUploadRequest request,
            RpcCallback<Empty> done) {

        mainHandler.post(() -> handleCancelUpload(request, controller, done));
    }

    @Override
    public void createDownload(
            RpcController controller,
            CreateDownloadRequest request,
            RpcCallback<CreateDownloadResponse> done) {

        mainHandler.post(() -> handleCreateDownload(request, done, controller));
    }

    @Override
    public void createUpload(
            RpcController controller,
            CreateUploadRequest request,
            RpcCallback<CreateUploadResponse> done) {

        mainHandler.post(() -> handleCreateUpload(request, done, controller));
    }

    /**
     * Nothing is started here; the host is told at once that start finished.
     */
    @Override
    public void start(ServiceHost.StartCallback callback) {
        Logger.debug(TAG, "start");
        callback.onStarted();
    }

    @Override
    public void deleteFiles(
            RpcController controller,
            DeleteFilesRequest request,
            RpcCallback<Empty> done) {

        mainHandler.post(() -> handleDeleteFiles(request, done));
    }

    @Override
    public ObservableBoolean getState() {
        return state;
    }

    @Override
    public void registerEventOnCancelTrigger(
            RpcController controller,
            Empty request,
            RpcCallback<CancelTrigger> nextHandler) {

        mainHandler.post(() -> setCancelCallback(nextHandler));
    }

    @Override
    public void registerEventOnDownloadTrigger(
            RpcController controller,
            Empty request,
            RpcCallback<CreateDownloadTrigger> next) {

        mainHandler.post(() -> setDownloadCallback(next));
    }

    @Override
    public void registerEventOnUploadProgressReport(
            RpcController controller, Empty request,
            RpcCallback<TransferProgressReport> callback) {
        mainHandler.post(() -> setProgressCallback(callback));
    }

    @Override
    public void reportDownloadEnded(
            RpcController controller,
            DownloadEndedReport request,
            RpcCallback<Empty> done) {
        mainHandler.post(() -> onReportDownloadEnded(request, done));
    }

    @Override
    public void reportDownloadProgress(
            RpcController controller,
            TransferProgressReport request,
            RpcCallback<NoResponse> done) {

        // Unlike the other RPCs this does not hop to the main looper; the progress value goes
        // straight to the worker.
        Logger.debug(TAG, "reportDownloadProgress, transactionId=" + request.getTransferId() + " progress=" +
                request.getProgress());
        postDownloadProgress(request.getTransferId(), request.getProgress());
    }

    @Override
    public void startDownload(RpcController controller, StartDownloadRequest request,
                              RpcCallback<Empty> done) {
        mainHandler.post(() -> handleStartDownload(request, done));
    }

    @Override
    public void stop() {
        // Posted so the shutdown runs in order after RPC work already queued on the main looper.
        mainHandler.post(this::stopAll);
    }

    @Override
    public void triggerUploadAction(
            RpcController controller,
            UploadActionTriggerRequest request,
            RpcCallback<Empty> done) {
        mainHandler.post(() -> handleUploadAction(request, done));
    }
}
