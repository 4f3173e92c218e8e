package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.webphone.transfer.TransferRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Returns file uri by given type/id
 */
public interface UriProvider {

    /**
     * Returns the uri of the file described by the request.
     */
    Uri provideUri(@NotNull TransferRequest request) throws UriProviderException;

    /**
     * Check if file described by uri is accessible.
     */
    boolean isAccessible(Uri fileUri);

    /**
     * Provide an alternative public uri for the given uri.
     */
    Uri toPublicUri(Uri privateUri);
}
