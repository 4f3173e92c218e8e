package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.webphone.transfer.TransferRequest;

/**
 * A provider that knows no files: every request fails. Subclasses that resolve requests override
 * provideUri.
 */
public class UriProvider2 extends AbstractUriProvider {

    @Override
    public Uri getUri(TransferRequest request) throws UriProviderException {
        throw new UriProviderException("no file for id: " + request.getId());
    }
}
