package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * File names, paths and sizes, for plain paths and for file or content uris.
 */
public final class FileNameUtils {

    private static final double BYTES_IN_MB = 1024 * 1024;

    private FileNameUtils() {
    }

    /**
     * The file uri of an existing file, or null when the path is empty or names no file.
     */
    public static Uri getFileUri(String path) {
        if (IdValidator.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * The last segment of the path, so a name sent from outside cannot lead out of a folder.
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The text after the last dot of the name, or null when the name has no extension.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    /**
     * The file system path behind the uri: the path of a file uri, the data column of a content
     * uri, or null when the provider gives none.
     */
    public static String getPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryString(context, uri, MediaStore.MediaColumns.DATA);
        }
        return null;
    }

    /**
     * The display name of the uri, or its last path segment when the provider gives none.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The size in bytes of the file behind the uri, or 0 when it is not known.
     */
    public static long getFileSize(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // A provider that has no size column, or refuses the query, leaves the size unknown.
        }
        return 0;
    }

    public static double getFileSizeInMb(Context context, Uri uri) {
        return getFileSize(context, uri) / BYTES_IN_MB;
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without the column, or one that refuses the query, gives no value.
        }
        return null;
    }
}
