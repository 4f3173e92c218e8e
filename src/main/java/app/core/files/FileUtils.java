package app.core.files;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.log.Logger;

/**
 * File URI helpers.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * A file:// URI becomes a content:// URI of the given FileProvider authority, so other apps
     * may read it; any other URI, or a file outside the provider's paths, is returned as it is.
     */
    public static Uri getShareableUri(Context context, String authority, Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getPath() == null) {
            return uri;
        }
        try {
            return FileProvider.getUriForFile(context, authority, new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "not under the provider's paths: " + uri);
            return uri;
        }
    }
}
