package app.media.thumbnail;

import android.content.Context;
import android.net.Uri;

import app.media.model.MediaKind;

import com.taldevo.common.services.storage.errors.StorageProviderException;

import java.io.File;

public interface ThumbnailProvider {
    /**
     * Subdirectory of the app cache dir that holds written thumbnail files.
     */
    String THUMBNAIL_DIR_NAME = "thumbnails";

    /**
     * gets thumbnail uri by media type and content id
     * @param mediaType the mediaType of the id
     * @param id content identifier
     * @return thumbnail uri
     */
    Uri getThumbnail(MediaKind mediaType, int id) throws StorageProviderException;


    /**
     * gets thumbnail directory under the cache dir, creates it if not exist
     */
    default File getThumbnailDir(Context context, String path) {
        File thumbnailDir = new File(context.getCacheDir(), path);
        // Creates missing parents as well. The same File is returned whether or not the directory
        // could be created.
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }

        return thumbnailDir;
    }
}
