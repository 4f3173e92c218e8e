package com.taldevo.webphone.start;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media scanner, for the start and the tests (robolectric.properties): Robolectric's
 * records the scanned paths and never answers. This one answers each file with its uri, as
 * Android's scanner answers with the file's media uri once it is indexed.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerHost {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
