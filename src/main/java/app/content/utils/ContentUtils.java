package app.content.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.media.model.AssetLayoutItem;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.VideoItem;

/**
 * Reads the type, name and layout of stored content.
 */
public class ContentUtils {
    /**
     * Layout as shown: MediaQueryProvider keeps a photo's pixel height and width in iso and
     * aperture and a video's in bitrate and frame rate. A photo turned by 90 or 270 degrees swaps
     * them. Items without a size count as PORTRAIT.
     */
    public static AssetLayoutItem getOrientation(MediaItem item) {
        int width = 0;
        int height = 0;
        if (item instanceof ImageItem) {
            ImageItem image = (ImageItem) item;
            boolean turned = image.getOrientation() == 90 || image.getOrientation() == 270;
            height = turned ? image.getAperture() : image.getIso();
            width = turned ? image.getIso() : image.getAperture();
        } else if (item instanceof VideoItem) {
            height = ((VideoItem) item).getBitrate();
            width = ((VideoItem) item).getFrameRate();
        }
        return width > height ? AssetLayoutItem.LANDSCAPE : AssetLayoutItem.PORTRAIT;
    }

    /**
     * The provider's type for content uris, else the type of the file extension; null if unknown.
     */
    public String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * The provider's display name for content uris, else the last path segment.
     */
    public String getDisplayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return uri.getLastPathSegment();
    }
}
