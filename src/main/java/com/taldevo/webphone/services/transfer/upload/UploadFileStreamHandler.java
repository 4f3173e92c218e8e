/*
 * Receives uploads as chunks placed at byte offsets and writes them into files under an upload
 * folder in the app cache. createUpload checks storage, opens a fresh file and registers an
 * UploadWriter under the id. writeChunk writes each buffer at its offset and, once a chunk reaches
 * the declared size, closes the file and emits Completed with a content URI. Completion, a failed
 * write, cancelUpload and cancelAll each drop the id from the uploads map, so later chunks for it
 * throw. Lifecycle events go through the composite dispatcher, and per-percent progress goes to
 * the separate storage listener.
 */
package com.taldevo.webphone.services.transfer.upload;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.callback.TransferEventListener;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;
import com.taldevo.webphone.services.transfer.upload.exceptions.InsufficientStorageException;
import com.taldevo.webphone.shareFeed.validation.StorageRequest;
import com.taldevo.webphone.shareFeed.validation.Validator;

import app.log.Logger;
import app.util.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class UploadFileStreamHandler implements FileTransferHandler, ChunkWriter {
    private static final String TAG = "UploadFileStreamHandler";
    /**
     * Open uploads by id; an entry exists from createUpload until the upload completes, fails a
     * write or is cancelled, and getUpload rejects any id not in it.
     */
    private Map<Integer, UploadWriter> uploads = new HashMap<>();
    private Context context;
    private File uploadDir;
    private CompositeTransferListener dispatcher = new CompositeTransferListener();
    /**
     * Receives only onTransferUpdate progress calls, not lifecycle events; writeBuffer calls it
     * without a null check, so set it before the first chunk is written.
     */
    private com.taldevo.webphone.transfer.events.TransferEventListener storageListener;
    private final Validator storageChecker;

    public UploadFileStreamHandler(Context context, Validator storageChecker) {
        this.context = context;
        this.storageChecker = storageChecker;
        uploadDir = new File(context.getCacheDir(), "upload");
        if (!uploadDir.exists()) {
            uploadDir.mkdir();
        }
    }

    /**
     * Fails with getUpload's exception for an unknown id; the finally removes the entry even when
     * closing the stream fails, so the id is free for a new createUpload.
     */
    private void closeUpload(int id) throws FileTransferException {
        UploadWriter uploadData = getUpload(id);
        try {
            uploadData.close();
            Logger.debug(TAG, "file=" + Logger.toRedactedString(uploadData.getFile()));

        } catch (IOException err) {
            throw new FileTransferException("Failed closing file: " + err.getMessage());
        } finally {
            uploads.remove(id);
        }
    }

    private void completeUpload(UploadWriter uploadData) {
        Logger.debug(TAG, "upload complete");
        try {
            closeUpload(uploadData.getId());
        } catch (FileTransferException exc) {
            Logger.warn(TAG, "something went wrong while closing the transaction: " + exc.getMessage());
        }
        // Builds a content URI for the finished file through FileProvider with this authority; a
        // close error above is only logged, so completion is still reported, with transferred
        // equal to total.
        Uri uri = FileProvider.getUriForFile(context, "com.taldevo.alienware" +
                ".mobileconnectng.fileprovider", uploadData.getFile());
        Logger.debug(TAG, "onFileUploaded: path=" + Logger.toRedactedString((uploadData.getFile().getAbsolutePath())) +
                ", type=" + uploadData.getMimeType());
        this.dispatcher.onTransferEvent(uploadData.getId(),
                uploadData.getFileName(),
                TransferState.Completed,
                uri,
                uploadData.getMimeType(),
                uploadData.getSize(),
                uploadData.getSize(),
                uploadData.getCallback());
    }

    private void writeBuffer(UploadWriter uploadData, ByteBuffer buffer, long index) throws FileTransferException {
        String err = "";
        boolean failed = true;
        try {
            // Positional write: the bytes land at offset index whatever order chunks arrive in,
            // e.g. a 4096-byte chunk at index 8192 fills bytes 8192 to 12287. Success means the
            // returned count equals buffer.limit().
            int count = uploadData.getStream().getChannel().write(buffer, index);
            failed = count != buffer.limit();
        } catch (IOException e) {
            err = e.getMessage();
        } finally {
            // an empty buffer is not reported as a failure
            if (failed && buffer.limit() != 0) {
                // A failed non-empty chunk closes and removes the upload, then sends Failed
                // carrying the error text and index as transferred bytes; the
                // FileTransferException is thrown after the finally.
                Logger.warn(TAG, "error while writing to file  id: " + uploadData.getId());
                try {
                    closeUpload(uploadData.getId());
                } catch (FileTransferException exc) {
                    Logger.warn(TAG, "something went wrong while closing the transaction: " + exc.getMessage());
                }
                err = "Failed setting error info. " + err;
                dispatcher.onTransferEvent(
                        uploadData.getId(), uploadData.getFileName(),
                        TransferState.Failed.setInfo(err), null, uploadData.getMimeType(),
                        index, uploadData.getSize(),
                        uploadData.getCallback());
            } else {
                // Clearing the flag here also suppresses the throw below, so the IOException
                // message from an empty write is dropped.
                failed = false;
            }
            // Progress runs for success and failure alike and uses the chunk's start offset, not
            // its end; the storage listener hears of it only when the whole percent changes.
            if (uploadData.updateProgress(index)) {
                storageListener.onTransferUpdate(
                        uploadData.getId(),
                        uploadData.getFileName(),
                        index,
                        uploadData.getSize(),
                        uploadData.getCallback());
            }
        }
        if (failed) {
            throw new FileTransferException(err);
        }
    }

    private boolean hasStorageFor(String type, long size) {
        if (this.storageChecker != null) {

            StorageRequest request = new StorageRequest();
            request.size = size;
            request.path = type;

            return this.storageChecker.isValid(request);
        }
        return true;
    }

    @Override
    public void cancelAll() {
        // Each open upload gets a Failed event with its last recorded offset (-1 if none) before
        // its stream is closed and its file deleted; a close error leaves that file in place, and
        // the map is cleared either way.
        for (Map.Entry<Integer, UploadWriter> upload : uploads.entrySet()) {
            try {
                dispatcher.onTransferEvent(
                        upload.getValue().getId(),
                        upload.getValue().getFileName(),
                        TransferState.Failed, null,
                        upload.getValue().getMimeType(),
                        upload.getValue().getLastBytes(),
                        upload.getValue().getSize(),
                        upload.getValue().getCallback());
                upload.getValue().close();
                upload.getValue().getFile().delete();
            } catch (IOException e) {
                Logger.warn(TAG, "can't close fileWriter for id=" + upload.getKey());
            }
        }
        uploads.clear();
    }

    @Override
    public void cancelUpload(int id) throws FileTransferException {
        // Fetched before closeUpload removes it. An unknown id throws before any event is sent.
        UploadWriter uploadData = getUpload(id);
        closeUpload(id);
        uploadData.getFile().delete();
        // The file is deleted before Canceled is sent, and the event reports 0 bytes transferred
        // whatever was written.
        dispatcher.onTransferEvent(
                uploadData.getId(),
                uploadData.getFileName(), TransferState.Canceled,
                null, uploadData.getMimeType(),
                0, uploadData.getSize(), uploadData.getCallback());
    }

    @Override
    public void addListener(TransferEventListener listener) {
        this.dispatcher.addListener(listener);
    }

    @Override
    public int findIdByName(String filename) {
        // Linear scan over open uploads only; with several matches, which id wins depends on
        // HashMap iteration order, and -1 means no open upload has that name.
        for (Map.Entry<Integer, UploadWriter> u : this.uploads.entrySet()) {
            int key = u.getKey();
            UploadWriter upload = u.getValue();
            if (upload.getFileName().equals(filename)) {
                return key;
            }
        }
        return -1;
    }

    @Override
    public void setStorageListener(com.taldevo.webphone.transfer.events.TransferEventListener listener) {
        this.storageListener = listener;
    }

    @Override
    public void createUpload(int id, String filename, String rawPath, long size, String type, ProgressCallback cb)
            throws FileTransferException {
        if (uploads.containsKey(id)) {
            Logger.error(TAG, "upload id not found");
            throw new FileTransferException("trying to create an upload to an " +
                    "already ongoing upload: " + id);
        }

        if (!hasStorageFor(type, size)) {
            throw new InsufficientStorageException("createUpload cancel, no storage");
        }

        // The target name comes from rawPath, not filename; any existing file under it is deleted
        // so the upload starts from an empty file.
        String path = FileNameUtils.getFileName(rawPath);
        File file = new File(this.uploadDir, path);
        if (file.exists()) {
            file.delete();
        }
        Logger.debug(TAG, "upload to " + Logger.toRedactedString((file.getAbsolutePath())));
        FileOutputStream stream;
        try {

            file.createNewFile();
            stream = new FileOutputStream(file);
        } catch (IOException e) {
            throw new FileTransferException(e.getMessage());
        }

        // Registered only after the stream opens, so a failed create leaves no entry and the id
        // can be retried.
        uploads.put(id, new UploadWriter(id, filename, file, stream, size, type, cb));
    }

    @Override
    public void writeChunk(int id, ByteBuffer buffer, long index) throws FileTransferException {
        UploadWriter uploadData = getUpload(id);
        writeBuffer(uploadData, buffer, index);
        // Completion is decided by the end of this chunk reaching the declared size, e.g. size
        // 10000 and a 1808-byte chunk at index 8192 gives 10000, which completes; a throwing write
        // never gets here.
        if (index + buffer.limit() >= uploadData.getSize()) {
            completeUpload(uploadData);
        }
    }

    public UploadWriter getUpload(int id) throws FileTransferException {
        if (!this.uploads.containsKey(id)) {
            Logger.error(TAG, "upload id not found");
            throw new FileTransferException("cannot upload chunk to an already close transfer");
        }
        return this.uploads.get(id);
    }
}
