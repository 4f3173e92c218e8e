/*
 * Streams files from content URIs to a chunk listener in pieces of up to 614400 bytes, keeping at
 * most five entries in the active map and queuing the rest by priority. createDownload opens the
 * stream and registers an unstarted ActiveDownload, and resumeDownload starts it. Each progress()
 * call reads one chunk from every started, unfinished download, then refills slots from the queue.
 * Status changes go to all listeners through the composite notifier, while setup errors go only to
 * the per-request error callback. setReadyCallback and setStatusListener must be called before
 * downloads are created, resumed or progressed, because those fields are used without a null
 * check.
 */
package com.taldevo.webphone.transfer.download;

import android.content.Context;
import android.net.Uri;

import com.google.protobuf.ByteString;
import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.applicationServices.transfer.UriProviderException;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.download.callbacks.Action;
import com.taldevo.webphone.transfer.download.callbacks.ChunkListener;
import com.taldevo.webphone.transfer.download.callbacks.MessageListener;
import com.taldevo.webphone.transfer.download.callbacks.ProgressListener;
import com.taldevo.webphone.transfer.download.callbacks.StatusListener;

import app.content.utils.ContentUtils;
import app.log.Logger;
import app.media.model.MediaKind;
import app.util.FileNameUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

public class DownloadFileStreamHandler implements DownloadController, DownloadManager {

    private final static String TAG = "DownloadFileStreamHandler";

    /**
     * 600 * 1024 = 614400 bytes per chunk. A 1,000,000-byte file goes out as a chunk at offset 0
     * holding 614400 bytes, then one at offset 614400 holding 385600 bytes.
     */
    final static int MAX_CHUNK_SIZE = 600 * 1024;
    /**
     * Compared against activeDownloads.size(), which includes finished entries until they are
     * closed.
     */
    final static int MAX_ACTIVE_DOWNLOADS = 5;

    /**
     * Keyed by transaction id; entries stay here after finishing until closeDownload removes them.
     */
    private Map<Integer, ActiveDownload> activeDownloads = new HashMap<>();
    /**
     * Ordered by PendingDownloadComparator, so resumable requests leave the queue first.
     */
    private Queue<PendingDownload> pendingDownloads = new PriorityQueue<>(10, new PendingDownloadComparator());

    private final UriProvider uriProvider;
    private final Context context;
    private final ContentUtils contentUtils;
    private final CompositeTransferListener transferNotifier;
    private Action readyCallback;
    private ChunkListener statusListener;

    public DownloadFileStreamHandler(Context context,
                                     UriProvider uriProvider,
                                     ContentUtils contentUtils) {
        this.uriProvider = uriProvider;
        this.context = context;
        this.contentUtils = contentUtils;
        this.transferNotifier = new CompositeTransferListener();
    }

    private void clearActiveDownloads() {
        Logger.debug(TAG, "clearDownloads - start");

        // Iterates over a copy of the keys so the map can be cleared afterward. Each download is
        // reported Failed before its stream is closed, and a close failure is only logged.
        for (int id : new HashSet<>(activeDownloads.keySet())) {
            if (activeDownloads.containsKey(id)) {
                ActiveDownload download = activeDownloads.get(id);
                if (download != null) {
                    try {
                        transferNotifier.onStatus(download.getTransactionId(), download.getFileId(), TransferState.Failed);
                        download.close();
                    } catch (IOException e) {
                        Logger.warn(TAG, "can't close fileReader for id=" + id);
                    }
                }
            }
        }

        activeDownloads.clear();

        Logger.debug(TAG, "clearDownloads - stop");
    }

    private void clearPendingDownloads() {
        Logger.debug(TAG, "clearPendingDownloads - start");


        // Each queued request is reported Failed to listeners and also gets "cancelled" on its own
        // error callback.
        while (!pendingDownloads.isEmpty()) {
            PendingDownload pendingDownload = pendingDownloads.remove();
            transferNotifier.onStatus(pendingDownload.getTransactionId(), pendingDownload.getFileId(), TransferState.Failed);
            pendingDownload.getErrorCallback().onMessage("cancelled");
        }

        Logger.debug(TAG, "clearPendingDownloads - false");
    }

    /**
     * Throws for an unknown id. Otherwise the entry is removed in finally even when closing the
     * stream fails, which frees its slot.
     */
    private void closeDownload(int transactionId) throws FileTransferException {
        Logger.debug(TAG, "closeTransactionById - start");

        if (!activeDownloads.containsKey(transactionId)) {
            Logger.error(TAG, "download id not found");
            throw new FileTransferException("download id not found");
        }

        ActiveDownload activeDownload = activeDownloads.get(transactionId);

        try {
            activeDownload.close();
        } catch (IOException e) {
            Logger.warn(TAG, "something went wrong while closing download: " + e.getMessage());

        } finally {
            activeDownloads.remove(transactionId);
        }

        Logger.debug(TAG, "closeTransactionById - end");
    }

    /**
     * Counts only downloads that were started and not yet marked finished; created-but-unstarted
     * ones are not counted.
     */
    private int countActiveDownloads() {
        int activeDownloads = 0;

        for (ActiveDownload activeDownload : this.activeDownloads.values()) {
            if (activeDownload.isFinished()) {
                continue;
            }

            if (activeDownload.isStarted()) {
                ++activeDownloads;
            }
        }

        return activeDownloads;
    }

    private ActiveDownload getActiveDownload(int transactionId) throws FileTransferException {
        if (!activeDownloads.containsKey(transactionId)) {
            Logger.error(TAG, "download id not found: " + transactionId);
            throw new FileTransferException("download id not found: " + transactionId);
        }

        return activeDownloads.get(transactionId);
    }

    /**
     * Fills one buffer, looping because read may return fewer bytes than asked, and sends it with
     * the offset from before the read. Returns true when the download is done, at end of stream or
     * on a read failure, and false if more remains. A file of exactly 614400 bytes fills the
     * buffer without seeing end of stream, so the next call sends an empty chunk at offset 614400
     * and then completes.
     */
    private boolean handleActiveDownload(int id, ActiveDownload activeDownload) {
        try {
            long offset = activeDownload.getBytesRead();
            boolean eof = false;
            byte[] buffer = new byte[MAX_CHUNK_SIZE];
            int offsetInBuffer = 0;
            while (offsetInBuffer < MAX_CHUNK_SIZE) {
                int bytesRead = activeDownload.getStream().read(buffer, offsetInBuffer, MAX_CHUNK_SIZE - offsetInBuffer);
                if (bytesRead == -1) {
                    eof = true;
                    break;
                } else {
                    offsetInBuffer += bytesRead;
                }

                // Not reached for the -1 read, so the count stays equal to the bytes actually
                // delivered.
                activeDownload.addBytesRead(bytesRead);
            }

            Logger.debug(TAG, "handleActiveDownload: " + id);
            statusListener.onChunk(
                    activeDownload.getTransactionId(),
                    activeDownload.getFileId(),
                    offset,
                    ByteString.copyFrom(buffer, 0, offsetInBuffer));

            // The stream is closed here but the entry stays in activeDownloads; the caller marks
            // it finished.
            if (eof) {
                try {
                    activeDownload.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "something went wrong while closing download: " + e.getMessage());
                }

                transferNotifier.onStatus(activeDownload.getTransactionId(), activeDownload.getFileId(), TransferState.Completed);

                Logger.debug(TAG, "download completed: " + id);
                return true;
            }

            return false;

        } catch (IOException e) {

            // Treated as done, so progress() marks it finished and does not read it again.
            Logger.error(TAG, "download read failed " + id);

            transferNotifier.onStatus(activeDownload.getTransactionId(), activeDownload.getFileId(), TransferState.Failed);
            return true;
        }
    }

    /**
     * Takes requests off the queue in priority order and passes each to createDownload, which
     * queues it again when the map is still full. A request flagged by cancel() is started at once
     * through resumeDownload. The loop stops after the first request when no slot was free
     * beforehand, or as soon as a request becomes active. It moves on only past requests whose
     * creation failed.
     */
    private void startNextPending() {
        while (!pendingDownloads.isEmpty()) {
            PendingDownload pendingDownload = pendingDownloads.remove();
            boolean slotFree = activeDownloads.size() < MAX_ACTIVE_DOWNLOADS;
            createDownload(
                    pendingDownload.getTransactionId(),
                    pendingDownload.getFileId(),
                    pendingDownload.getMediaType(),
                    pendingDownload.getStorageType(),
                    pendingDownload.isResumable(),
                    pendingDownload.getStartCallback(),
                    pendingDownload.getErrorCallback());

            if (pendingDownload.isCancelled()) {
                resumeDownload(pendingDownload.getTransactionId());
            }

            if (!slotFree || activeDownloads.containsKey(pendingDownload.getTransactionId())) {
                return;
            }
        }
    }

    /**
     * Active downloads are failed and closed first, then queued ones are failed; both collections
     * end empty.
     */
    @Override
    public void teardown() {
        Logger.debug(TAG, "teardownAllocatedThreads - start");

        clearActiveDownloads();
        clearPendingDownloads();

        Logger.debug(TAG, "teardownAllocatedThreads - stop");
    }

    @Override
    public void cancelByTransactionId(int transactionId) throws FileTransferException {
        Logger.debug(TAG, "cancelByTransactionId - start");

        // Looked up before closing, because closeDownload removes the entry and its file id is
        // still needed for the Canceled status. An unknown id throws here.
        ActiveDownload activeDownload = getActiveDownload(transactionId);

        closeDownload(transactionId);
        startNextPending();

        // Listeners see Canceled only after the next queued request has been handed to
        // createDownload.
        transferNotifier.onStatus(activeDownload.getTransactionId(), activeDownload.getFileId(), TransferState.Canceled);

        Logger.debug(TAG, "cancelByTransactionId - stop");
    }

    /**
     * adds a listener that listens on the status updates of the transfer.
     *
     * @param statusListener listener
     */
    @Override
    public void addListener(StatusListener statusListener) {
        transferNotifier.addListener(statusListener);
    }

    @Override
    public int findTransactionId(String fileId) {
        // Searches only active entries, including finished ones not yet cleared. Queued requests
        // are not found and yield -1.
        for (Map.Entry<Integer, ActiveDownload> activeDownloadEntry : activeDownloads.entrySet()) {
            int id = activeDownloadEntry.getKey();
            if (fileId.equals(activeDownloadEntry.getValue().getFileId())) {
                return id;
            }
        }

        return -1;
    }

    @Override
    public void setReadyCallback(Action readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public void resumeDownload(int transactionId) {
        // An active entry is started and then the ready callback is called. For a queued id, every
        // matching entry is flagged so startNextPending starts it as soon as it is created. An
        // unknown id does nothing.
        ActiveDownload download = activeDownloads.get(transactionId);

        if (download != null) {
            download.start();
            readyCallback.call();
        } else {
            for (PendingDownload pendingDownload : pendingDownloads) {
                if (pendingDownload.getTransactionId() == transactionId) {
                    pendingDownload.cancel();
                }
            }
        }
    }

    @Override
    public boolean progress() {
        // Counts downloads completed in this pass; one startNextPending call is made per
        // completion.
        int finished = 0;
        // check active downloads
        for (Map.Entry<Integer, ActiveDownload> activeDownloadEntry : activeDownloads.entrySet()) {
            // Skips created-but-unstarted and already finished entries.
            if (activeDownloadEntry.getValue().isStarted() && !activeDownloadEntry.getValue().isFinished()) {
                if (handleActiveDownload(activeDownloadEntry.getKey(), activeDownloadEntry.getValue())) {
                    activeDownloadEntry.getValue().markFinished();
                    ++finished;
                }
            }
        }

        while (finished-- > 0) {
            startNextPending();
        }

        // True while at least one started download still has data to send.
        return countActiveDownloads() > 0;
    }

    @Override
    public void createDownload(
            int transactionId,
            String fileId,
            MediaKind mediaType,
            ProgressCallback storageType,
            boolean resumable,
            ProgressListener startCallback,
            MessageListener errorCallback) {
        Logger.debug(TAG, "create - start");

        // With the map full, the request is queued with its callbacks and no callback is called
        // yet.
        if (activeDownloads.size() >= MAX_ACTIVE_DOWNLOADS) {
            Logger.debug(TAG, "too many active downloads adding to pending download");

            pendingDownloads.add(new PendingDownload(transactionId, fileId, startCallback, errorCallback, resumable, mediaType, storageType));

            return;
        }

        Uri uri;

        try {
            // Resolution failures and a null URI are reported only through errorCallback, and
            // nothing is registered.
            uri = uriProvider.provideUri(new com.taldevo.webphone.transfer.TransferRequest(mediaType, fileId, resumable, storageType));
        } catch (UriProviderException e) {
            errorCallback.onMessage("download failed: " + e + " error: " + e.getMessage());
            return;
        }

        if (uri == null) {
            errorCallback.onMessage("couldn't retrieve uri");
            return;
        }

        InputStream stream;

        try {
            stream = context.getContentResolver().openInputStream(uri);

        } catch (FileNotFoundException e) {
            errorCallback.onMessage("download failed to open file descriptor: " + e);
            return;
        }

        Logger.debug(TAG, "download from " + uri);

        long totalSize = FileNameUtils.getFileSize(context, uri);
        // Registered unstarted; no data is read until resumeDownload starts it.
        activeDownloads.put(transactionId, new ActiveDownload(transactionId, fileId, resumable, mediaType, stream, totalSize, storageType));

        String mimeType = contentUtils.getMimeType(context, uri);
        String fileName = contentUtils.getDisplayName(context, uri);

        Logger.debug(TAG, "createDownload success id=" + transactionId);
        // startCallback receives the MIME type, display name and size before readyCallback is
        // called.
        startCallback.onProgress(mimeType, fileName, totalSize);

        readyCallback.call();

        Logger.debug(TAG, "create - end");
    }

    @Override
    public void setStatusListener(ChunkListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Frees the slot of a download without sending any status, then offers the slot to the queue.
     * An unknown id throws.
     */
    @Override
    public void clearDownloadByTransactionId(int transactionId) throws FileTransferException {
        Logger.debug(TAG, "clearDownloadByTransactionId - start");

        closeDownload(transactionId);
        startNextPending();

        Logger.debug(TAG, "clearDownloadByTransactionId - stop");
    }
}
