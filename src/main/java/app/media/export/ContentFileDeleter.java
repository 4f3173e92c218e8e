package app.media.export;

import android.content.Context;
import android.net.Uri;

import app.log.Logger;

/**
 * Deletes one item of the phone's storage through the content resolver.
 */
public class ContentFileDeleter {
    private static final String TAG = "ContentFileDeleter";

    private final Context context;

    public ContentFileDeleter(Context context) {
        this.context = context;
    }

    /**
     * Returns the number of rows deleted; 0 when the item is gone already or the app may not
     * delete it.
     */
    public int delete(Uri uri) {
        try {
            return context.getContentResolver().delete(uri, null, null);
        } catch (SecurityException e) {
            Logger.warn(TAG, "not allowed to delete " + Logger.toRedactedString(uri) + ": " + e.getMessage());
            return 0;
        }
    }
}
