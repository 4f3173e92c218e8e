/*
 * Resolves thumbnail file URIs per media kind from paths given by ThumbnailPathProvider,
 * generating missing thumbnails through ThumbnailGenerator. Each kind follows the same steps: look
 * up the path and turn it into a file URI; if that yields nothing, ask the generator, then look up
 * the path again. It fails with CantGenerateThumbnail if the generator returned null or the second
 * lookup still gives no URI. Audio art is never generated, and photo thumbnails may be replaced by
 * a rotated copy so they match the orientation of the original image held in MediaStorage.
 */
package app.media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.content.utils.ContentUtils;
import app.log.Logger;
import app.media.model.AssetLayoutItem;
import app.media.model.ImageItem;
import app.media.model.MediaKind;
import app.media.query.MediaStorage;
import app.notification.bundle.BitmapUtils;
import app.util.FileNameUtils;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import java.io.File;
import java.io.IOException;

public class MediaThumbnailProvider implements ThumbnailProvider {

    private static final String TAG = "e";

    private Context context;
    private ThumbnailPathProvider pathProvider;
    private ThumbnailGenerator generator;
    private MediaStorage mediaStorage;

    public MediaThumbnailProvider(MediaStorage mediaStorage, ThumbnailPathProvider pathProvider, ThumbnailGenerator generator, Context context) {
        this.pathProvider = pathProvider;
        this.generator = generator;
        this.mediaStorage = mediaStorage;
        this.context = context;
    }

    private Uri getAlbumThumbnailUri(int id) throws StorageProviderException {
        String path;
        Uri uri;
        path = pathProvider.getAlbumThumbnailPath(context, id);
        uri = FileNameUtils.getFileUri(path);
        if (uri != null) {
            return uri;
        }

        Logger.warn(TAG, "Can't find album thumbnail for id=" + id);
        // The returned bitmap is only checked for null and not used further; success depends on
        // the second getAlbumThumbnailPath lookup resolving to a file URI.
        Bitmap image = generator.createAlbumThumbnail(context, id);
        if (image == null) {
            Logger.debug(TAG, "Couldn't create thumbnail for id=" + id);
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        path = pathProvider.getAlbumThumbnailPath(context, id);
        Logger.debug(TAG, "Thumbnail created path=" + path);
        uri = FileNameUtils.getFileUri(path);
        if (uri == null) {
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        return uri;
    }

    /**
     * Audio art has no generator fallback: a path with no file URI fails at once with
     * CantGenerateThumbnail, and getAudioAlbumArtPath may also throw on its own.
     */
    private Uri getAudioAlbumArtUri(int id) throws StorageProviderException {
        Uri uri;
        String path = pathProvider.getAudioAlbumArtPath(context, id);
        uri = FileNameUtils.getFileUri(path);
        if (uri != null) {
            return uri;
        }

        Logger.error(TAG, "ProvideAudioThumbnailPath: null path for album art, for song id=" + id);
        throw new StorageProviderException(StorageError.CantGenerateThumbnail);
    }

    private Uri getImageThumbnailUri(int id) throws StorageProviderException {
        String path;
        Uri uri;

        // This goes through getImagePath, so a found path may already point to a rotated copy
        // instead of the provider's file.
        path = getImagePath(id);
        uri = FileNameUtils.getFileUri(path);
        if (uri != null) {
            return uri;
        }

        Logger.warn(TAG, "Can't find image thumbnail for id=" + id);
        Bitmap image = generator.createImageThumbnail(context, id);
        if (image == null) {
            Logger.debug(TAG, "Couldn't create thumbnail for id=" + id);
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        // After generation the path is looked up again through getImagePath, so a freshly
        // generated thumbnail is also checked for rotation.
        path = getImagePath(id);
        Logger.debug(TAG, "Thumbnail created path=" + path);
        uri = FileNameUtils.getFileUri(path);
        if (uri == null) {
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        return uri;
    }

    private Uri getMmsAttachmentThumbnailUri(int mid) throws StorageProviderException {
        String path;
        Uri uri;

        path = pathProvider.getMmsAttachmentPath(context, mid);
        uri = FileNameUtils.getFileUri(path);
        if (uri != null) {
            return uri;
        }

        Logger.warn(TAG, "Can't find MMS attachment thumbnail for id=" + mid + ", trying to create one");
        // MMS attachments are keyed by message id, and generation uses
        // createMmsAttachmentThumbnail2.
        Bitmap image = generator.createMmsAttachmentThumbnail2(context, mid);
        if (image == null) {
            Logger.error(TAG, "Couldn't create MMS Attachment thumbnail for id=" + mid);
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        path = pathProvider.getMmsAttachmentPath(context, mid);
        Logger.debug(TAG, "MMS Attachment thumbnail created path=" + path);
        uri = FileNameUtils.getFileUri(path);
        if (uri == null) {
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        return uri;
    }

    /**
     * Uses the same lookup, generate and re-check sequence as albums, with the video path and
     * generator methods.
     */
    private Uri getVideoThumbnailUri(int id) throws StorageProviderException {
        String path;
        Uri uri;


        path = pathProvider.getVideoThumbnailPath(context, id);
        uri = FileNameUtils.getFileUri(path);
        if (uri != null) {
            return uri;
        }

        Logger.warn(TAG, "Can't find video thumbnail for id=" + id);
        Bitmap image = generator.createVideoThumbnail(context, id);
        if (image == null) {
            Logger.debug(TAG, "Couldn't create thumbnail for id=" + id);
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        path = pathProvider.getVideoThumbnailPath(context, id);
        Logger.debug(TAG, "Thumbnail created path=" + path);
        uri = FileNameUtils.getFileUri(path);
        if (uri == null) {
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        return uri;
    }

    /**
     * Returns either the given path or the path of a rotated copy. A StorageProviderException
     * while loading the item is logged and leaves the path unchanged.
     */
    private String fixRotation(Context context, @NonNull String path, int id) {
        try {
            // thumbnails are saved by the item id, so it can be used to get the item
            ImageItem item = (ImageItem) mediaStorage.getItem(context, id);

            //skip if image had no original orientation
            if (path.isEmpty() || item == null || item.getOrientation() == 0) {
                // An empty path, a missing item or an orientation of 0 leaves nothing to compare
                // against, so the thumbnail is used as it is.
                return path;
            }

            Logger.debug(TAG, "Origin image for thumbnail has orientation: " + item.getOrientation());
            //load the thumbnail into a bitmap and compare orientations
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Both sides are reduced to an AssetLayoutItem. For example, a portrait original
            // against a landscape thumbnail makes isRotationNeeded true, and the bitmap is
            // rewritten using the item's orientation value.
            AssetLayoutItem originImageOrientation = ContentUtils.getOrientation(item);
            AssetLayoutItem thumbnailOrientation = BitmapUtils.INSTANCE.getOrientation(bitmap);
            if (isRotationNeeded(originImageOrientation, thumbnailOrientation)) {
                Logger.debug(TAG, "Thumbnail required rotate: origin image orientation: " + originImageOrientation + "thumbnail: " + thumbnailOrientation);
                return saveRotatedBitmap(context, path, id, bitmap, item.getOrientation());
            }
        } catch (StorageProviderException e) {
            e.printStackTrace();
            Logger.error(TAG, "Can not get photo with id " + id + " error: " + e);
        }

        return path;
    }

    /**
     * Writes the rotated bitmap to <cache>/thumbnails/<id>.png, the same name
     * MediaStoreThumbnailProvider uses, and returns that path. On IOException the incoming path is
     * returned, so the unrotated thumbnail is still served.
     */
    private String saveRotatedBitmap(Context context, String path, int id, Bitmap bitmap, int orientation) {
        try {
            File destFile = new File(getThumbnailDir(context, THUMBNAIL_DIR_NAME), id + ".png");
            BitmapUtils.INSTANCE.saveRotatedBitmap(destFile, bitmap, orientation);

            Logger.debug(TAG, "Successful rotated thumbnail");
            path = destFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, "Failed to rotate bitmap thumbnail: " + e);
        }

        return path;
    }

    /**
     * Only a PORTRAIT or LANDSCAPE original can require rotation, and only when the thumbnail
     * differs from it; any other original orientation yields false.
     */
    private boolean isRotationNeeded(AssetLayoutItem originOrientation, AssetLayoutItem thumbnailOrientation) {
        return (originOrientation == AssetLayoutItem.PORTRAIT && thumbnailOrientation != AssetLayoutItem.PORTRAIT) || (originOrientation == AssetLayoutItem.LANDSCAPE &&
            thumbnailOrientation != AssetLayoutItem.LANDSCAPE);
    }

    private String getImagePath(int id) {
        String path = pathProvider.getImageThumbnailPath(context, id);
        // Rotation is attempted only when the path resolves to a file URI, so a missing thumbnail
        // comes back unchanged and its caller moves on to generation.
        if (FileNameUtils.getFileUri(path) != null) {
            path = fixRotation(context, path, id);
        }

        return path;
    }

    /**
     * @inheritDoc
     */
    @Override
    public Uri getThumbnail(MediaKind mediaType, int id) throws StorageProviderException {
        // DOCUMENT is logged and, like any kind not listed, yields null instead of an exception.
        switch (mediaType) {
            case PHOTO:
                return getImageThumbnailUri(id);

            case VIDEO:
                return getVideoThumbnailUri(id);

            case MMS_ATTACHMENT:
                return getMmsAttachmentThumbnailUri(id);

            case ALBUM:
                return getAlbumThumbnailUri(id);

            case AUDIO:
                return getAudioAlbumArtUri(id);

            case DOCUMENT:
                Logger.warn(TAG, "mediaType of document isn't supported");
                break;
        }

        return null;
    }
}
