package app.media.thumbnail;

import android.content.Context;

import com.taldevo.common.services.storage.errors.StorageProviderException;

/**
 * Resolves where each kind's thumbnail is stored. Callers ask again after generating one, so a
 * path may start resolving only once the file exists. Only the audio lookup may throw.
 */
public interface ThumbnailPathProvider {

    /**
     * gets image thumbnail save name for id
     */
    String getImageThumbnailPath(Context context, int contentId);

    /**
     * gets video thumbnail save name for id
     */
    String getVideoThumbnailPath(Context context , int contentId);

    /**
     * gets album thumbnail save name for id
     */
    String getAlbumThumbnailPath(Context context , int albumId);

    /**
     * gets audio album art thumbnail path for id
     */
    String getAudioAlbumArtPath(Context context , int albumId) throws StorageProviderException;

    /**
     * gets mms attachment  thumbnail save name for id
     */
    String getMmsAttachmentPath(Context context , int messageId);
}
