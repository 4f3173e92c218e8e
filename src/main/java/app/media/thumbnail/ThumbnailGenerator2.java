/*
 * Produces thumbnail bitmaps for albums, MediaStore images and videos, and MMS attachments. Album,
 * image and video thumbnails come from MediaStore's MINI_KIND thumbnails, with the album case
 * using the last item returned by MediaStorage and dispatching on its type. For an MMS part, the
 * code reads the part stream from the telephony provider and resolves its MIME type. It then
 * decodes an image directly, or copies a video to a temporary cache file to grab a frame. The
 * result is scaled to 160x160 and also saved as JPEG at the path given by the StorageFactory
 * cursor source. Failures are logged and yield null.
 */
package app.media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.webkit.MimeTypeMap;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import app.log.Logger;
import app.media.watch.StorageFactory;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.VideoItem;
import app.media.query.MediaStorage;
import app.content.utils.ContentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailGenerator2 implements ThumbnailGenerator {
    private static final String TAG = "ThumbnailManager";

    // Thumbnail default parameters
    private static final int THUMBNAIL_WIDTH = 160;
    /**
     * ThumbnailUtils.extractThumbnail crops around the centre and scales to exactly these
     * dimensions.
     */
    private static final int THUMBNAIL_HEIGHT = 160;
    /**
     * JPEG quality on the 0–100 scale used by Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 90;

    // Mime handlers
    private static final String IMAGE_MIME_PREFIX = ThumbnailGenerator2.toMimePrefix("image");
    private static final String VIDEO_MIME_PREFIX = ThumbnailGenerator2.toMimePrefix("video");

    /**
     * Resolves the MIME type of an MMS part URI, which decides whether it is decoded as an image
     * or a video.
     */
    private ContentUtils mimeTypeResolver = new ContentUtils();

    private MediaStorage storage;

    public ThumbnailGenerator2(MediaStorage storage){
        this.storage = storage;
    }

    /**
     * The stream is copied to a file first because ThumbnailUtils.createVideoThumbnail takes a
     * file path, not a stream.
     */
    private Bitmap extractVideoThumbnail(Context context, InputStream inputStream, String mimeType) throws IOException {
        try {
            File videoFile = File.createTempFile("tempVideo", MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType), context.getCacheDir());
            try {
            byte[] buf = new byte[65536];
            try (FileOutputStream fs = new FileOutputStream(videoFile)){
                int read;
                // Copies in 64 KiB chunks until read signals end of stream.
                while ((read = inputStream.read(buf)) > 0) {
                    fs.write(buf, 0, read);
                }
                // The file must be fully written and closed before the frame is extracted from it.
                fs.flush();
            }
            // Can return null when no frame can be decoded; the caller's null check handles that.
            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            return bmp;
            } finally {
                // The temp file is removed after the frame has been extracted or the copy has failed,
                // so copies do not pile up in the cache.
                videoFile.delete();
            }
        } catch (IOException e1) {
            Logger.errorWithException(TAG, "getVideoThumbnail(): IOException has been thrown " + e1.getMessage(), e1);
            // Rethrown so createMmsAttachmentThumbnail2 logs it again and returns null.
            throw e1;
        }
    }

    private static boolean isImageMime(String mimeType) {
        return ThumbnailGenerator2.startsWithPrefix(mimeType, ThumbnailGenerator2.IMAGE_MIME_PREFIX);
    }

    private static boolean startsWithPrefix(String s, String prefix) {
        // Lower-cases the input, so "Video/MP4" matches "video/"; the input must be non-null,
        // which the caller checks beforehand.
        return s.toLowerCase().startsWith(prefix);
    }

    private static boolean isVideoMime(String mimeType) {
        return ThumbnailGenerator2.startsWithPrefix(mimeType, ThumbnailGenerator2.VIDEO_MIME_PREFIX);
    }

    /**
     * Adds a trailing slash only when missing, so "video" and "Video/" both become "video/".
     */
    private static String toMimePrefix(String mimeType) {
        if (!mimeType.endsWith("/")) {
            mimeType = mimeType + "/";
        }
        return mimeType.toLowerCase();
    }

    @Override
    public Bitmap createAlbumThumbnail(Context context, int albumId) {
        try {
            MediaItem[] mediaItems = storage.getMediaInAlbum(context, albumId);
            // An empty album is turned into an exception that the catch below swallows, returning
            // null.
            if (mediaItems.length == 0) {
                throw new StorageProviderException(StorageError.IllegalArgument);
            }

            // Uses the last element of the array, matching the path provider's choice.
            MediaItem firstItem = mediaItems[mediaItems.length - 1];
            // Check if it's video
            if (firstItem instanceof VideoItem) {
                return createVideoThumbnail(context, firstItem.getId());
            } else if (firstItem instanceof ImageItem) {
                return createImageThumbnail(context, firstItem.getId());
            }
            // return null otherwise
        } catch (StorageProviderException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Bitmap createMmsAttachmentThumbnail2(Context context, int partId) {
        Logger.debug(TAG, "Creating MMS attachment thumbnail for attachment id=" + partId);
        // Addresses the part row by id under the MMS content provider.
        Uri partURI = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part/" + partId);

        Bitmap thumbnail = null;
        // The stream is closed on every exit from this block, including the early null returns.
        try (InputStream is = context.getContentResolver().openInputStream(partURI)){
            // The MIME type is resolved separately from the opened stream.
            String mimeType = mimeTypeResolver.getMimeType(context, partURI);
            if (mimeType == null) {
                Logger.error(TAG, "createMmsAttachmentThumbnail(): Failed to get mimeType from part URI: " + partURI);
                return null;
            }
            if (isImageMime(mimeType)) {
                // Extract original image for part
                Bitmap fullImageBmp = BitmapFactory.decodeStream(is);
                // If decoding yields null, extractThumbnail returns null for a null source and the
                // check after the try catches it.
                thumbnail = ThumbnailUtils.extractThumbnail(fullImageBmp, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
            } else if (isVideoMime(mimeType)) {
                Bitmap fullImageBmp = extractVideoThumbnail(context, is, mimeType);
                // The extracted video frame is scaled the same way as a decoded image.
                thumbnail = ThumbnailUtils.extractThumbnail(fullImageBmp, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
            } else {
                Logger.error(TAG, "createMmsAttachmentThumbnail(): Unsuported mimeType: " + mimeType + " of part URI " + partURI);
                return null;
            }
        } catch (FileNotFoundException e) {
            Logger.errorWithException(TAG, "createMmsAttachmentThumbnail(): FileNotFoundException has been thrown " + e.getMessage(), e);
            return null;
        } catch (IOException e1) {
            Logger.errorWithException(TAG, "createMmsAttachmentThumbnail(): IOException has been thrown " + e1.getMessage(), e1);
            // Read failures return null before any file is written.
            return null;
        }
        if (thumbnail == null) {
            Logger.error(TAG, "createMmsAttachmentThumbnail(): null thumbnail bitmap");
            return null;
        }
        // FileOutputStream truncates an existing file, so a repeated call replaces the earlier
        // thumbnail for that part.
        String thumbnailPath = StorageFactory.createCursorSource().getMmsAttachmentPath(context, partId);
        try (FileOutputStream os = new FileOutputStream(thumbnailPath)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            // The in-memory bitmap is returned after writing, so the caller need not reload the
            // file.
            return thumbnail;
        } catch (FileNotFoundException e) {
            Logger.errorWithException(TAG, "createMmsAttachmentThumbnail(): FileNotFoundException has been thrown " + e.getMessage(), e);
        } catch (IOException e1) {
            Logger.errorWithException(TAG, "createMmsAttachmentThumbnail(): IOException has been thrown " + e1.getMessage(), e1);
        }
        // Reached when the file cannot be written, discarding the bitmap already created.
        return null;
    }

    /**
     * Return a bitmap representation
     * of a video thumbnail
     *
     * @param context Context
     * @param videoId video id
     * @return Bitmap of the thumbnail or null if doesn't exist
     */
    @Override
    public Bitmap createVideoThumbnail(Context context, int videoId) {
        Logger.debug(TAG, "Creating video thumbnail for id=" + videoId);
        ContentResolver contentResolver = context.getContentResolver();
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Uses default decode options, so no sampling or config change is requested from
        // MediaStore.
        return MediaStore.Video.Thumbnails.getThumbnail(
                contentResolver,
                videoId,
                MediaStore.Video.Thumbnails.MINI_KIND,
                options);
    }

    /**
     * Return a bitmap representation
     * of a image thumbnail
     *
     * @param context Context
     * @param imageId image id
     * @return Bitmap of the thumbnail or null if doesn't exist
     */
    @Override
    public Bitmap createImageThumbnail(Context context, int imageId) {
        Logger.debug(TAG, "Creating image thumbnail for id=" + imageId);
        ContentResolver contentResolver = context.getContentResolver();
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Same as the video lookup, using the image thumbnail table with default options.
        return MediaStore.Images.Thumbnails.getThumbnail(
                contentResolver,
                imageId,
                MediaStore.Images.Thumbnails.MINI_KIND,
                options);
    }
}
