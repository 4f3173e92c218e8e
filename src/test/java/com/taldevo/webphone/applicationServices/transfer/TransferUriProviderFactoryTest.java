/*
 * Checks how the URI provider maps a transfer request to content. A Media request with a photo id
 * resolves to that row in MediaStore's external images table. A Feed request resolves through the
 * share item repository to the item's own content URI, and an id not in the repository throws
 * UriProviderException.
 */
package com.taldevo.webphone.applicationServices.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.model.MediaKind;

@RunWith(RobolectricTestRunner.class)
public class TransferUriProviderFactoryTest {

    @Test
    public void mediaIdsResolveInStorageAndFeedIdsToTheItemsContent() throws Exception {
        UriProvider provider = TransferUriProviderFactory.createUriProvider(RuntimeEnvironment.getApplication());
        // The content string is what a Feed request for this item must resolve to.
        FeedItem item = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, "content://files/7");
        FeedActionsProvider.ShareServices.getShareItemRepository().add(item);

        // Id "10" becomes the external images URI with 10 appended, so the provider builds the URI
        // from the id rather than looking it up.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 10),
                provider.provideUri(new TransferRequest(MediaKind.PHOTO, "10", false, ProgressCallback.Media)));
        // Feed requests use the repository's id for the item, not anything inside its content URI.
        String itemId = String.valueOf(item.getItemId());
        assertEquals(Uri.parse("content://files/7"),
                provider.provideUri(new TransferRequest(MediaKind.DOCUMENT, itemId, false, ProgressCallback.Feed)));
        try {
            // The next id after the item's is one this test never added, so the lookup must fail
            // rather than fall back.
            provider.provideUri(new TransferRequest(MediaKind.DOCUMENT, String.valueOf(item.getItemId() + 1), false,
                    ProgressCallback.Feed));
            fail("an id that is not in the feed resolves");
        } catch (UriProviderException expected) {
        }
    }
}
