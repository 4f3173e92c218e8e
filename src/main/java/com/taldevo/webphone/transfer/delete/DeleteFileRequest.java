package com.taldevo.webphone.transfer.delete;

import app.media.model.MediaKind;

/**
 * One file the PC asked to delete from the phone's storage.
 */
public class DeleteFileRequest {
    private final MediaKind mediaType;
    private final String fileId;

    public DeleteFileRequest(MediaKind mediaType, String fileId) {
        this.mediaType = mediaType;
        this.fileId = fileId;
    }

    public MediaKind getMediaType() {
        return mediaType;
    }

    public String getFileId() {
        return fileId;
    }
}
