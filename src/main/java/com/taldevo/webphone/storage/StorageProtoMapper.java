/*
 * Converts media model objects into storage protobuf messages using their generated builders, and
 * keeps no state. The audio, document, photo and video mappers each first call toFileInfo to fill
 * the shared FileInfo part, nest it, and then set their kind-specific fields on their own builder.
 * toHybridFileInfo chooses the photo or video path by runtime type. The two enum helpers map the
 * values they list and give a default for any other value.
 */
package com.taldevo.webphone.storage;

import com.taldevo.proto.rpc.services.storage.Album;
import com.taldevo.proto.rpc.services.storage.AudioFileInfo;
import com.taldevo.proto.rpc.services.storage.DocumentFileInfo;
import com.taldevo.proto.rpc.services.storage.FileInfo;
import com.taldevo.proto.rpc.services.storage.HybridFileInfo;
import com.taldevo.proto.rpc.services.storage.LayoutOrientation;
import com.taldevo.proto.rpc.services.storage.Orientation;
import com.taldevo.proto.rpc.services.storage.PhotoFileInfo;
import com.taldevo.proto.rpc.services.storage.VideoFileInfo;

import app.media.model.Album2;
import app.media.model.AssetLayoutItem;
import app.media.model.ExtendedMediaItem;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.VideoItem;
import app.media.model.WebItem;
import app.util.IdValidator;

public class StorageProtoMapper {
    /**
     * The numeric id is sent as its decimal string, e.g. id 42 becomes "42"; title and item count
     * are copied unchanged.
     */
    public static Album toAlbum(final Album2 albumItem) {
        return Album.newBuilder()
                .setId(String.valueOf(albumItem.getId()))
                .setTitle(albumItem.getTitle())
                .setItemCount(albumItem.getItemCount())
                .build();
    }

    public static com.taldevo.proto.rpc.services.storage.AudioFileInfo toAudioFileInfo(ExtendedMediaItem extendedMediaItem) {
        final FileInfo fileInfo = toFileInfo(extendedMediaItem);

        final com.taldevo.proto.rpc.services.storage.AudioFileInfo.Builder builder = com.taldevo.proto.rpc.services.storage.AudioFileInfo.newBuilder();
        builder.setFileInfo(fileInfo);
        builder.setDurationMs(extendedMediaItem.getAlbumId());
        builder.setTrack(extendedMediaItem.getRotation());
        builder.setYear(extendedMediaItem.getBucketOrder());
        // Each optional string field is set only when IdValidator.isEmpty returns false, so an
        // empty value leaves the proto field at its default.
        if (!IdValidator.isEmpty(extendedMediaItem.getAlbumName()))
            builder.setArtist(extendedMediaItem.getAlbumName());
        if (!IdValidator.isEmpty(extendedMediaItem.getAlbumPath()))
            builder.setAlbum(extendedMediaItem.getAlbumPath());
        if (!IdValidator.isEmpty(extendedMediaItem.getCameraModel()))
            builder.setTitle(extendedMediaItem.getCameraModel());
        return builder.build();
    }

    public static DocumentFileInfo toDocumentFileInfo(WebItem webItem) {
        // The shared FileInfo is built first and nested, so a document carries the same id, name,
        // path and bucket fields as the other kinds.
        final FileInfo fileInfo = toFileInfo(webItem);

        final DocumentFileInfo.Builder builder = DocumentFileInfo.newBuilder();
        builder.setFileInfo(fileInfo);
        if (!IdValidator.isEmpty(webItem.getSourceUrl()))
            builder.setMimeType(webItem.getSourceUrl());
        return builder.build();
    }

    public static PhotoFileInfo toPhotoFileInfo(ImageItem imageItem) {
        final FileInfo fileInfo = toFileInfo(imageItem);

        final PhotoFileInfo.Builder builder = PhotoFileInfo.newBuilder();
        builder.setFileInfo(fileInfo);
        // The raw angle goes through toOrientation, so any value other than 0, 90, 180 or 270 is
        // sent as ORIENTATION_0.
        builder.setOrientation(toOrientation(imageItem.getOrientation()));
        return builder.build();
    }

    public static VideoFileInfo toVideoFileInfo(VideoItem videoItem) {
        final FileInfo fileInfo = toFileInfo(videoItem);

        final VideoFileInfo.Builder builder = VideoFileInfo.newBuilder();
        builder.setFileInfo(fileInfo);
        builder.setHeight(videoItem.getBitrate());
        builder.setWidth(videoItem.getBitrate());
        builder.setDurationMs(videoItem.getDuration());
        return builder.build();
    }

    /**
     * Shared by all four per-kind mappers. fileId is always set, as the decimal string of the item
     * id, while name, path and bucket name are set only when they are not empty.
     */
    private static FileInfo toFileInfo(final MediaItem mediaItem) {
        final FileInfo.Builder fileInfoBuilder = FileInfo.newBuilder();
        fileInfoBuilder.setFileId(String.valueOf(mediaItem.getId()));

        if (!IdValidator.isEmpty(mediaItem.getName()))
            fileInfoBuilder.setName(mediaItem.getName());
        if (!IdValidator.isEmpty(mediaItem.getPath()))
            fileInfoBuilder.setPath(mediaItem.getPath());

        if (!IdValidator.isEmpty(mediaItem.getUri())) // using the uri for the BucketName
            fileInfoBuilder.setBucketName(mediaItem.getUri());

        fileInfoBuilder.setSize(mediaItem.getDateAdded());
        fileInfoBuilder.setCreateDate(mediaItem.getWidth());
        fileInfoBuilder.setModifiedDate(mediaItem.getHeight());
        return fileInfoBuilder.build();
    }

    public static LayoutOrientation toLayoutOrientation(AssetLayoutItem assetLayoutItem) {
        // Any constant other than LANDSCAPE, including ones added later, maps to PORTRAIT; a null
        // argument throws NullPointerException from the switch itself.
        switch (assetLayoutItem) {
            case LANDSCAPE:
                return LayoutOrientation.LANDSCAPE;
            case PORTRAIT:
                return LayoutOrientation.PORTRAIT;
            default:
                return LayoutOrientation.PORTRAIT;
        }
    }

    /**
     * Only exact matches count: 90 gives ORIENTATION_90, while -90 or 360 fall to the default
     * ORIENTATION_0.
     */
    private static Orientation toOrientation(int orientation) {
        switch (orientation) {
            case 0:
                return Orientation.ORIENTATION_0;
            case 90:
                return Orientation.ORIENTATION_90;
            case 180:
                return Orientation.ORIENTATION_180;
            case 270:
                return Orientation.ORIENTATION_270;
            default:
                return Orientation.ORIENTATION_0;
        }
    }

    /**
     * VideoItem is tested before ImageItem, so the video branch wins when both would match; an
     * item that is neither gives a message with neither photo nor video set.
     */
    public static HybridFileInfo toHybridFileInfo(MediaItem mediaItem) {
        final HybridFileInfo.Builder builder = HybridFileInfo.newBuilder();
        if (mediaItem instanceof VideoItem)
            builder.setVideo(toVideoFileInfo((VideoItem) mediaItem));
        else if (mediaItem instanceof ImageItem)
            builder.setPhoto(toPhotoFileInfo((ImageItem) mediaItem));
        return builder.build();
    }
}
