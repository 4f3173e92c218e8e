package com.taldevo.webphone.shareFeed.logic.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the camera for a photo to share: each capture is written to a new file in the app's
 * cache, handed to the camera app through the app's FileProvider.
 */
public class CameraCapturePhotoHandler {
    private static final String FILE_PROVIDER_AUTHORITY = "com.taldevo.alienware.mobileconnectng.fileprovider";
    // The file of the last capture intent, which the camera writes without returning it.
    private Uri photoUri;

    public Intent createCaptureIntent(Context context) {
        File photo = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        photoUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }
}
