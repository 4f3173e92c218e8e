package com.taldevo.webphone.transfer.delete;

import android.content.Context;

import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory;
import com.taldevo.webphone.services.transfer.delete.exceptions.DeleteFileException;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.log.Logger;

/**
 * Deletes the files of a DeleteFiles request one after the other. A file that cannot be deleted is
 * logged and the rest are still tried.
 */
public class ServiceExecutor implements DeleteFilesListener {
    private static final String TAG = "ServiceExecutor";

    private final FileDeleter fileDeleter;

    public ServiceExecutor(Context context) {
        this.fileDeleter = new DeleteFileHandler(context, TransferUriProviderFactory.createUriProvider(context));
    }

    @Override
    public void deleteFiles(@NotNull List<DeleteFileRequest> deleteFileRequests) {
        for (DeleteFileRequest request : deleteFileRequests) {
            try {
                fileDeleter.deleteFile(request.getMediaType(), request.getFileId());
            } catch (DeleteFileException e) {
                Logger.error(TAG, "delete failed: " + e.getMessage());
            }
        }
    }
}
