/*
 * A stateless singleton that maps between the RPC enums and the phone's transfer, progress and
 * media enums. Mappings from RPC values fall back to Failed, DOCUMENT or Default for null or
 * unlisted values. toFileList applies mapMediaType to each file entry of a delete request and
 * pairs the result with its id, giving the list the delete code works through.
 */
package com.taldevo.webphone.transfer;

import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.proto.rpc.services.transfer_signaling.DeleteFilesRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.TransferType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.transfer.delete.DeleteFileRequest;

import java.util.ArrayList;
import java.util.List;

import app.media.model.MediaKind;

/**
 * Converts between the RPC messages' enums and the phone's transfer and storage types.
 */
public final class AssetTypeMapper {
    public static final AssetTypeMapper instance = new AssetTypeMapper();

    private AssetTypeMapper() {
    }

    /**
     * Completed, Failed and Canceled map to the state of the same name; anything else is Failed.
     */
    public TransferState toTransferState(DownloadEndedType type) {
        // Compared with == rather than a switch, so a null type falls through to Failed without an
        // exception.
        if (type == DownloadEndedType.Completed) {
            return TransferState.Completed;
        }
        if (type == DownloadEndedType.Canceled) {
            return TransferState.Canceled;
        }
        return TransferState.Failed;
    }

    /**
     * The state must not be null, since a switch on a null enum throws NullPointerException. Any
     * state other than Completed and Canceled maps to Failed.
     */
    public DownloadEndedType toDownloadEndedType(TransferState state) {
        switch (state) {
            case Completed:
                return DownloadEndedType.Completed;
            case Canceled:
                return DownloadEndedType.Canceled;
            default:
                return DownloadEndedType.Failed;
        }
    }

    public UploadEndedType toUploadEndedType(TransferState state) {
        switch (state) {
            case Completed:
                return UploadEndedType._Completed;
            case Canceled:
                return UploadEndedType._Canceled;
            default:
                return UploadEndedType._Failed;
        }
    }

    /**
     * Image, Video and Audio map to the kind of the same media; the rest are documents.
     */
    public MediaKind mapMediaType(MediaType mediaType) {
        // Checked before the switch, because switching on null would throw.
        if (mediaType == null) {
            return MediaKind.DOCUMENT;
        }
        switch (mediaType) {
            case Image:
                return MediaKind.PHOTO;
            case Video:
                return MediaKind.VIDEO;
            case Audio:
                return MediaKind.AUDIO;
            // Any other constant becomes DOCUMENT as well, so a delete request always carries a
            // kind.
            default:
                return MediaKind.DOCUMENT;
        }
    }

    /**
     * An unknown value is Default.
     */
    public ProgressCallback toProgressCallback(TransferType type) {
        // The same null guard as mapMediaType, since the switch would otherwise throw.
        if (type == null) {
            return ProgressCallback.Default;
        }
        switch (type) {
            case Feed:
                return ProgressCallback.Feed;
            case Media:
                return ProgressCallback.Media;
            case Share:
                return ProgressCallback.Share;
            default:
                return ProgressCallback.Default;
        }
    }

    public List<DeleteFileRequest> toFileList(DeleteFilesRequest request) {
        // Sized to the entry count. The output keeps request order, with one request per file
        // entry.
        List<DeleteFileRequest> files = new ArrayList<>(request.getFilesInfoCount());
        for (DeleteFilesRequest.FileInfo info : request.getFilesInfoList()) {
            files.add(new DeleteFileRequest(mapMediaType(info.getMediaType()), info.getFileId()));
        }
        return files;
    }
}
