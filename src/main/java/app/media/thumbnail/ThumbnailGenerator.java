package app.media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * when content not exists we allow to generate bitmap for the content
 */
public interface ThumbnailGenerator {
    /**
     * creates thumbnail for image item
     */
    Bitmap createImageThumbnail(Context context , int contentId);

    /**
     * creates thumbnail for video item
     */
    Bitmap createVideoThumbnail(Context context , int contentId);

    /**
     * creates thumbnail for album item
     */
    Bitmap createAlbumThumbnail(Context context , int albumId);

    /**
     * creates thumbnail for Mms attachment item
     */
    Bitmap createMmsAttachmentThumbnail2(Context context , int messageId);
}
