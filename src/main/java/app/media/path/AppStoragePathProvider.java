package app.media.path;

import android.os.Environment;

import java.io.File;

import app.media.model.MediaKind;

/**
 * A folder named after the app in the standard public folder of each kind: Pictures, Movies,
 * Music, and Documents for everything else.
 */
public class AppStoragePathProvider implements StoragePathProvider {
    private final String appName;

    public AppStoragePathProvider(String appName) {
        this.appName = appName;
    }

    @Override
    public File getDirectoryFor(MediaKind mediaKind) {
        String type;
        switch (mediaKind) {
            case PHOTO:
                type = Environment.DIRECTORY_PICTURES;
                break;
            case VIDEO:
                type = Environment.DIRECTORY_MOVIES;
                break;
            case AUDIO:
                type = Environment.DIRECTORY_MUSIC;
                break;
            default:
                type = Environment.DIRECTORY_DOCUMENTS;
                break;
        }
        return new File(Environment.getExternalStoragePublicDirectory(type), appName);
    }
}
