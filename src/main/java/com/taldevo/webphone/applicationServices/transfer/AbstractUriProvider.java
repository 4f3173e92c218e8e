package com.taldevo.webphone.applicationServices.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.transfer.TransferRequest;

import java.io.File;
import java.io.IOException;

import app.core.files.FileUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the providers that only resolve requests: provideUri is getUri; a uri is accessible when
 * this app can read the file it names, and a file uri's public form is its content uri of the
 * app's FileProvider.
 */
public abstract class AbstractUriProvider implements UriProvider {

    public abstract Uri getUri(TransferRequest request) throws UriProviderException;

    @Override
    public Uri provideUri(@NotNull TransferRequest request) throws UriProviderException {
        return getUri(request);
    }

    @Override
    public boolean isAccessible(Uri fileUri) {
        if (ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())) {
            return fileUri.getPath() != null && new File(fileUri.getPath()).canRead();
        }
        try (ParcelFileDescriptor descriptor = WebPhoneApplication.getInstance().getContentResolver()
                .openFileDescriptor(fileUri, "r")) {
            return descriptor != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Other uris are returned as they are (FileUtils.getShareableUri).
     */
    @Override
    public Uri toPublicUri(Uri privateUri) {
        Context context = WebPhoneApplication.getInstance();
        return FileUtils.getShareableUri(context, context.getPackageName() + ".fileprovider", privateUri);
    }
}
