/*
 * Contract for removing one stored media item by kind and id, signalling failure with
 * DeleteFileException.
 */
package com.taldevo.webphone.transfer.delete;

import com.taldevo.webphone.services.transfer.delete.exceptions.DeleteFileException;

import app.media.model.MediaKind;

public interface FileDeleter {
    void deleteFile(MediaKind mediaType, String fileId) throws DeleteFileException;
}
