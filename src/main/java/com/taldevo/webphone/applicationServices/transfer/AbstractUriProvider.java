package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.webphone.transfer.TransferRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the providers that only resolve requests: provideUri is getUri, no uri counts as
 * accessible and a uri's public form is the uri itself.
 */
public abstract class AbstractUriProvider implements UriProvider {

    public abstract Uri getUri(TransferRequest request) throws UriProviderException;

    @Override
    public Uri provideUri(@NotNull TransferRequest request) throws UriProviderException {
        return getUri(request);
    }

    @Override
    public boolean isAccessible(Uri fileUri) {
        return false;
    }

    @Override
    public Uri toPublicUri(Uri privateUri) {
        return privateUri;
    }
}
