/*
 * Makes a video preview on demand: resolves the id to a video uri, grabs a frame with
 * MediaMetadataRetriever, writes it as a JPEG file and returns that file's uri. Read failures, a
 * missing frame and write failures each become a StorageProviderException with its own error.
 */
package app.media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.log.Logger;
import app.media.export.UriProvider;
import app.media.model.MediaKind;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video previews: the first frame of the video at full size, read through the context's content
 * resolver and cached as "preview_<id>.jpg" in the thumbnails directory.
 */
public class ContextThumbnailProvider implements ThumbnailProvider {
    private static final String TAG = ContextThumbnailProvider.class.getSimpleName();
    private static final int JPEG_QUALITY = 90;

    private final Context context;
    private final UriProvider uriProvider;

    public ContextThumbnailProvider(Context context, UriProvider uriProvider) {
        this.context = context;
        this.uriProvider = uriProvider;
    }

    @Override
    public Uri getThumbnail(MediaKind mediaType, int id) throws StorageProviderException {
        // A StorageProviderException from resolving the uri passes straight to the caller.
        Uri videoUri = uriProvider.getUri(MediaKind.VIDEO, id);
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            // The time is in microseconds; the retriever returns a frame at or near the start, or
            // null when none can be decoded.
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            Logger.error(TAG, "can't read video id=" + id + ": " + e);
            throw new StorageProviderException(StorageError.FileNotFoundOnPhone);
        } finally {
            // Runs on every path, and its own failure is swallowed so it cannot replace the
            // exception or result above.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (frame == null) {
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        }

        // The same id always maps to the same file name, and FileOutputStream overwrites an
        // earlier preview.
        File destFile = new File(getThumbnailDir(context, THUMBNAIL_DIR_NAME), "preview_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Logger.error(TAG, "can't save preview for video id=" + id + ": " + e);
            throw new StorageProviderException(StorageError.CantGenerateThumbnail);
        } finally {
            // The bitmap is freed whether writing worked or not, since only the file's uri is
            // returned.
            frame.recycle();
        }
        return Uri.fromFile(destFile);
    }
}
