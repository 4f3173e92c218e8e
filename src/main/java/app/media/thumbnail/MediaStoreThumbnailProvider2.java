/*
 * Resolves file-system paths for media thumbnails and album art by querying Android's MediaStore
 * through the context's content resolver, and builds MMS attachment thumbnail paths inside an
 * app-private directory. The album lookup asks the injected MediaStorage for the album's items,
 * takes the last array element and hands its id to the video or image lookup according to its
 * runtime type. The image and video lookups return an empty string when MediaStore has no matching
 * row, while the album and album-art lookups return null. The only state is the storage reference
 * set in the constructor.
 */
package app.media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import app.log.Logger;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.VideoItem;
import app.media.query.MediaStorage;

import java.io.File;

public class MediaStoreThumbnailProvider2 implements ThumbnailPathProvider {
    /**
     * Log tag for the error messages written by the audio album-art lookup.
     */
    private static final String TAG = "StorageThumbnailQuery";

    // Thumbnail paths
    private static final String THUMB_PREFIX = "thumb_mms_";
    private static final String IMAGE_FORMAT = "jpeg";
    /**
     * Name passed to Context.getDir, which creates the directory in the app's private data area if
     * it is missing.
     */
    private static final String MMS_THUMBNAIL_DIR = "MMS_ATTACHMENTS_THUMBNAILS";

    /**
     * Supplies the album contents that getAlbumThumbnailPath picks its representative item from.
     */
    private MediaStorage storage;

    public MediaStoreThumbnailProvider2(MediaStorage storage){
        this.storage = storage;
    }

    /**
     * Internal client to the mediaStore(thumbnails)
     *
     * @param contentResolver
     * @param imageId
     * @return a projection with the thumbnails associated to the relevant image
     */
    private Cursor queryImageThumbnails(ContentResolver contentResolver, long imageId) {
        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
        // The id is concatenated rather than bound, which is harmless here because a long renders
        // only as digits and an optional minus sign; for id 42 the selection reads IMAGE_ID=42.
        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId;
        // May return null; the caller owns the returned cursor and must close it.
        return contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                null);
    }

    /**
     * Resolves the thumbnail file path for the given MMS attachment
     *
     * @param partId ID of attachment
     * @return path of the thumbnail file
     */
    @Override
    public String getMmsAttachmentPath(Context context, int partId) {
        // Mode 0 is Context.MODE_PRIVATE.
        File mmsThumbnails = context.getDir(MMS_THUMBNAIL_DIR, 0);
        // The path depends only on partId, so the same id always maps to the same file; for partId
        // 17 the result is the directory path followed by /thumb_mms_17.jpeg.
        return String.format(
                "%s/%s%d.%s",
                mmsThumbnails.getAbsolutePath(),
                THUMB_PREFIX,
                partId,
                IMAGE_FORMAT);
    }

    @Override
    public String getAudioAlbumArtPath(Context context, int id) throws StorageProviderException{
        // Two-step lookup: the track id gives an album id, and the album id gives the ALBUM_ART
        // path.
        final String[] projection = new String[]{
                MediaStore.Audio.Media.ALBUM_ID,
        };
        final String selection = MediaStore.Audio.Media._ID + " = ?";
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{Integer.toString(id)},
                MediaStore.Audio.Media._ID + " DESC")) {
            // A missing track is an error thrown to the caller, whereas a missing album row is
            // only logged and falls through to return null.
            if (cursor != null && cursor.moveToFirst()) {
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                try (Cursor albumCursor = context.getContentResolver().query(
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                        MediaStore.Audio.Albums._ID + " = ?",
                        new String[]{String.valueOf(albumId)},
                        null)) {
                    if (albumCursor != null && albumCursor.moveToFirst()) {
                        final int artColIndex = albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                        // ALBUM_ART can itself be null for an album without art.
                        return albumCursor.getString(artColIndex);
                    } else {
                        Logger.error(TAG, "getAudioThumbnailById: Empty query for album");
                    }
                }

            } else {
                Logger.error(TAG, "getAudioThumbnailById: Empty query for audio track");
                throw new StorageProviderException(StorageError.FileNotFoundOnPhone);
            }
        }

        // Reached only when the track exists but its album row does not.
        return null;
    }

    @Override
    public String getAlbumThumbnailPath(Context context, int albumId) {
        try {
            MediaItem[] mediaItems = storage.getMediaInAlbum(context, albumId);
            // An empty album is raised as IllegalArgument and caught just below, so the caller
            // receives null.
            if (mediaItems.length == 0) {
                throw new StorageProviderException(StorageError.IllegalArgument);
            }

            // Picks the last array element; for three items that is index 2.
            MediaItem firstItem = mediaItems[mediaItems.length - 1];
            // Check if it's video
            if (firstItem instanceof VideoItem) {
                return getVideoThumbnailPath(context, firstItem.getId());
            } else if (firstItem instanceof ImageItem) {
                return getImageThumbnailPath(context, firstItem.getId());
            }
            // return null otherwise
        } catch (StorageProviderException e) {
            // Every StorageProviderException, including the empty-album case, is printed and
            // swallowed, so callers only ever see null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getVideoThumbnailPath(Context context, int videoId) {
        // An empty string, not null, signals that no thumbnail row exists.
        String thumbnailPath = "";
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.VIDEO_ID + " = " + videoId,
                null,
                null)) {
            // The count check guards moveToFirst; if several rows match, only the first is read.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        }
        return thumbnailPath;
    }

    @Override
    public String getImageThumbnailPath(Context context, int imageId) {
        String imageThumbPath = "";
        // The int id is widened to the long parameter expected by queryImageThumbnails.
        try (final Cursor thumbnailsCursor = queryImageThumbnails(context.getContentResolver(), Long.valueOf(imageId))) {
            if (thumbnailsCursor != null && thumbnailsCursor.getCount() > 0) {
                thumbnailsCursor.moveToFirst();

                // Get the image path
                final int columnIndex = thumbnailsCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                imageThumbPath = thumbnailsCursor.getString(columnIndex);
                thumbnailsCursor.close();
            }
        }

        // Stays empty when MediaStore holds no thumbnail row for the image.
        return imageThumbPath;
    }
}
