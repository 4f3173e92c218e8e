package app.media.path;

import java.io.File;

import app.media.model.MediaKind;

/**
 * Public folder where a received file of each kind is saved.
 */
public interface StoragePathProvider {
    File getDirectoryFor(MediaKind mediaKind);
}
