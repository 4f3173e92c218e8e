package app.media.path;

import android.os.Environment;

import java.io.File;

import app.media.model.MediaKind;

/**
 * Public folder where a received file of each kind is saved.
 */
public interface StoragePathProvider {
    File getDirectoryFor(MediaKind mediaKind);

    /** The shared storage that the kinds' folders are under, where the file browser starts. */
    default File rootDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
