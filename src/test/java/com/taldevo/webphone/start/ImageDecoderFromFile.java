package com.taldevo.webphone.start;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's part for a file that ImageDecoder opens (ContentResolver.loadThumbnail does, for the
 * media's thumbnails, of images below twice the thumbnail's size): since Android 12 ImageDecoder
 * passes the file's length too, and Robolectric's legacy graphics shadow only the older call, so
 * the decoder came back null. The file is read as a stream, which Robolectric decodes.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ImageDecoderFromFile extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 << 10], src);
    }
}
