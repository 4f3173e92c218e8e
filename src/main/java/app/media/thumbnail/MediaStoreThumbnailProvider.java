/*
 * Produces thumbnail URIs through ContentResolver.loadThumbnail, which needs API level Q. An
 * item's content URI comes from UriProvider, and an album is represented by its last item from
 * MediaStorage. The loaded 150x150 bitmap is cached as <id>.png in the cache thumbnails directory,
 * and that file's URI is returned. An existing cached file is reused only when it matches the
 * freshly loaded bitmap; otherwise it is replaced. When loading or saving fails, photos and videos
 * fall back to their content URI, while other kinds get null.
 */
package app.media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import androidx.annotation.RequiresApi;

import app.log.Logger;
import app.media.export.UriProvider;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.MediaKind;
import app.media.model.VideoItem;
import app.media.query.MediaStorage;
import app.notification.bundle.BitmapUtils;
import app.util.FileNameUtils;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import java.io.File;
import java.io.IOException;

public class MediaStoreThumbnailProvider implements ThumbnailProvider {

    private static final String TAG = MediaStoreThumbnailProvider.class.getSimpleName();
    private static final int THUMBNAIL_SIZE_PX = 150;
    private static final Size THUMBNAIL_SIZE = new Size(THUMBNAIL_SIZE_PX, THUMBNAIL_SIZE_PX);

    private Context context;
    private UriProvider mediaUriProvider;
    private MediaStorage mediaStorage;

    public MediaStoreThumbnailProvider(UriProvider mediaUriProvider, MediaStorage mediaStorage, Context context) {
        this.mediaUriProvider = mediaUriProvider;
        this.mediaStorage = mediaStorage;
        this.context = context;
    }

    /**
     * Takes the last element of the album listing as the album's sample. An empty album becomes an
     * IllegalArgument error, so the caller handles it like any other lookup failure.
     */
    private MediaItem getLastItemInAlbum(int albumId) throws StorageProviderException {
        MediaItem[] items = this.mediaStorage.getMediaInAlbum(context, albumId);
        if (items.length == 0) {
            throw new StorageProviderException(StorageError.IllegalArgument);
        }

        return items[items.length - 1];
    }

    /**
     * gets a sample thumbnail for album from the last item in it
     *
     * @param albumId album id
     * @return album sample thumbnail
     */
    private Uri getAlbumThumbnailUri(int albumId) {
        Uri uri = null;
        try {
            MediaItem lastItem = getLastItemInAlbum(albumId);
            // Only videos and images get a URI to thumbnail; any other last item, or a lookup
            // failure, leaves the result null.
            if (lastItem instanceof VideoItem) {
                uri = mediaUriProvider.getUri(MediaKind.VIDEO, lastItem.getId());
            }
            else if (lastItem instanceof ImageItem) {
                uri = mediaUriProvider.getUri(MediaKind.PHOTO, lastItem.getId());
            }
        } catch (StorageProviderException e) {
            Logger.error(TAG, "can't load last item inside album albumId=" + albumId + " " + e.getMessage());
        }

        return uri;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri getThumbnail(MediaKind mediaKind, int id) throws StorageProviderException {
        Uri uri;
        if (mediaKind == MediaKind.ALBUM) {
            uri = getAlbumThumbnailUri(id);
            // No sample item means no thumbnail, so null is returned before any loading is tried.
            if (uri == null) {
                return null;
            }
        }
        else {
            uri = mediaUriProvider.getUri(mediaKind, id);
        }

        try {
            ContentResolver resolver = this.context.getContentResolver();
            Bitmap bitmap = resolver.loadThumbnail(uri, THUMBNAIL_SIZE, null);

            // save bitmap into file and return it's uri
            File destFile = new File(getThumbnailDir(context, THUMBNAIL_DIR_NAME), id + ".png");
            // Comparing against the newly loaded bitmap keeps a cached file that no longer matches
            // from being served.
            if (destFile.exists() && !BitmapUtils.INSTANCE.isSameBitmap(destFile, bitmap)) {
                // saved file doesn't match the loaded bitmap
                destFile.delete();
            }

            //compare fail or file not exist
            if (!destFile.exists()) {
                BitmapUtils.INSTANCE.saveBitmap(bitmap, destFile);
            }


            uri = FileNameUtils.getFileUri(destFile.getAbsolutePath());
        } catch (IOException e) {
            // Here uri still holds the content URI from the first step, so photos and videos
            // return that instead of a thumbnail file.
            if (mediaKind == MediaKind.PHOTO || mediaKind == MediaKind.VIDEO) {
                Logger.error(TAG, "can't load thumbnail from bitmap, fallback to full image: " + e.getMessage());
            }
            else {
                Logger.error(TAG, "can't load thumbnail from bitmap, fallback not supported for non image/video: " + e.getMessage());
                uri = null;
            }
        }

        return uri;
    }
}
