/*
 * Publishes a received file by copying it from its content uri into the StoragePathProvider folder
 * for its kind under a name not yet taken, then asking the media scanner to index the copy. An IO
 * or permission failure removes any partial copy and reports null to the callback; on success the
 * callback hears later, from the scanner, with the indexed uri.
 */
package app.media.export;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;
import app.media.model.MediaKind;
import app.media.path.StoragePathProvider;
import app.util.FileNameUtils;

/**
 * Copies the received file into the public folder for its kind, under its own name (with a
 * number added when that name is taken), and has the media scanner index it. The callback gets
 * the scanner's content uri.
 */
public class FileMediaExporter implements MediaExporter {
    private static final String TAG = "FileMediaExporter";

    private final Context context;
    private final StoragePathProvider pathProvider;

    public FileMediaExporter(Context context, StoragePathProvider pathProvider) {
        // Kept as the application context, which stays usable when the scanner reports after
        // export has returned.
        this.context = context.getApplicationContext();
        this.pathProvider = pathProvider;
    }

    @Override
    public void export(Uri fileUri, MediaKind mediaKind, @Nullable Callback callback) {
        // Declared outside the try so the catch can delete a copy already begun; it stays null if
        // the failure comes before a name is chosen.
        File target = null;
        try {
            File dir = pathProvider.getDirectoryFor(mediaKind);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            target = freeFile(dir, FileNameUtils.getFileName(context, fileUri));
            // The output is opened along with the input, so when openInputStream returns null the
            // empty target already exists and the catch below deletes it.
            try (InputStream in = context.getContentResolver().openInputStream(fileUri);
                 OutputStream out = new FileOutputStream(target)) {
                if (in == null) {
                    throw new IOException("cannot open " + Logger.toRedactedString(fileUri));
                }
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | SecurityException e) {
            Logger.error(TAG, "export failed: " + e.getMessage());
            if (target != null && target.exists() && !target.delete()) {
                Logger.error(TAG, "cannot delete incomplete export");
            }
            if (callback != null) {
                callback.onExported(null);
            }
            return;
        }
        // target is non-null here, since every failure ends in the catch's return; the scanner
        // passes a null uri when indexing fails, which the callback sees as a failure.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null,
                (path, uri) -> {
                    if (callback != null) {
                        callback.onExported(uri);
                    }
                });
    }

    /**
     * "name.ext", else "name (1).ext", "name (2).ext" and so on.
     */
    private static File freeFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        String extension = FileNameUtils.getExtension(fileName);
        // The extension comes without its dot, so one more character is cut: "clip.mp4" gives base
        // "clip" and suffix ".mp4", while a name without extension is used whole.
        String base = extension == null ? fileName : fileName.substring(0, fileName.length() - extension.length() - 1);
        String suffix = extension == null ? "" : "." + extension;
        // Counts up from 1 until a name is free: with "clip.mp4" and "clip (1).mp4" present, the
        // result is "clip (2).mp4".
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + suffix);
        }
        return file;
    }
}
