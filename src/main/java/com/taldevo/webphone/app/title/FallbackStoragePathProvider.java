package com.taldevo.webphone.app.title;

import android.os.Environment;

import java.io.File;

import app.media.model.MediaKind;
import app.media.path.StoragePathProvider;

/**
 * For the devices TitleFactory singles out: photos and videos go to DCIM, where their gallery
 * looks, audio to Music and everything else to Download, each in a folder named after the app.
 */
public class FallbackStoragePathProvider implements StoragePathProvider {
    private final String appName;

    public FallbackStoragePathProvider(String appName) {
        this.appName = appName;
    }

    @Override
    public File getDirectoryFor(MediaKind mediaKind) {
        String type;
        switch (mediaKind) {
            case PHOTO:
            case VIDEO:
                type = Environment.DIRECTORY_DCIM;
                break;
            case AUDIO:
                type = Environment.DIRECTORY_MUSIC;
                break;
            default:
                type = Environment.DIRECTORY_DOWNLOADS;
                break;
        }
        return new File(Environment.getExternalStoragePublicDirectory(type), appName);
    }
}
