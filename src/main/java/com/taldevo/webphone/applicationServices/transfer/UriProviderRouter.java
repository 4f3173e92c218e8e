/*
 * Chooses the URI provider for a transfer request by its transfer type. Feed goes to the feed
 * provider and Media to the media provider, Share and Default throw, and a request with no type
 * yields a null URI.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.webphone.transfer.TransferRequest;
import com.taldevo.webphone.transfer.ProgressCallback;

import kotlin.NoWhenBranchMatchedException;

public final class UriProviderRouter extends AbstractUriProvider {
    private final UriProvider feedProvider;
    private final UriProvider mediaProvider;

    public UriProviderRouter(UriProvider feedUriProvider, UriProvider mediaUriProvider) {
        this.feedProvider = feedUriProvider;
        this.mediaProvider = mediaUriProvider;
    }

    @Override
    public Uri getUri(TransferRequest transferRequest) throws UriProviderException {
        Uri uri;
        // A null type returns null rather than throwing, so callers must handle a null URI.
        if (transferRequest.getItem() == null) {
            return null;
        }
        ProgressCallback item = transferRequest.getItem();
        if (item != null) {
            switch (item) {
                case Feed:
                    uri = this.feedProvider.provideUri(transferRequest);
                    return uri;
                case Media:
                    uri = this.mediaProvider.provideUri(transferRequest);
                    return uri;
                case Share:
                    throw new RuntimeException("TransferType.Share not supported");
                case Default:
                    throw new RuntimeException("TransferType.Unknown not supported");
                default:
                    break;
            }
        }
        // Reached only if the enum has a value that the switch does not name.
        throw new NoWhenBranchMatchedException();
    }
}
