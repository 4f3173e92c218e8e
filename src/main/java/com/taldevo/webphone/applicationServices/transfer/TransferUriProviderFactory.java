/*
 * Assembles the UriProvider used for transfers. A StorageUriProvider reads device storage, using
 * the MMS source for files, the context source for video previews and the query runner for direct
 * storage Uris. A FileUriProvider covers the share item repository. Both go to a
 * UriProviderRouter, with the feed resolver passed first.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.content.Context;

import com.taldevo.webphone.feed.FeedActionsProvider;

import app.media.watch.StorageFactory;
import app.media.thumbnail.ThumbnailProvider;

/**
 * Creates the uri provider used by transfers
 */
public class TransferUriProviderFactory {

    public static UriProvider createUriProvider(Context context) {
        ThumbnailProvider fileProvider = StorageFactory.createMmsSource(context);

        // Provide storage file uris
        StorageUriProvider storageFiles = new StorageUriProvider(
            StorageFactory.createQueryRunner(),
            fileProvider,
            StorageFactory.createContextSource(context));

        // Provide feed element uris
        FileUriProvider feedFileResolver = new FileUriProvider(FeedActionsProvider.ShareServices.getShareItemRepository());
        return new UriProviderRouter(feedFileResolver, storageFiles);
    }
}
