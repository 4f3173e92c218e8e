/*
 * Resolves a transfer request to a URI by looking up the share item with the request id and
 * parsing its stored content string. A missing item, or one whose download-timeout flag is set,
 * raises UriProviderException instead of returning a URI.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.transfer.TransferRequest;

public class FileUriProvider extends AbstractUriProvider {
    private ShareItemRepository store;

    public FileUriProvider(ShareItemRepository store) {
        super();
        this.store = store;
    }

    @Override
    public Uri getUri(TransferRequest request) throws UriProviderException {
        FeedItem item = store.getItem(request.getId());
        if (item == null || item.isDownloadTimeout()) {
            throw new UriProviderException("ShareItem not found for id: " + request.getId());
        }
        return Uri.parse(item.getContent());
    }
}
