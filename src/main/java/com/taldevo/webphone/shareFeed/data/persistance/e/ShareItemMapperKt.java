/*
 * Converts between the share_item row and the feed model in both directions. Reading wraps the row
 * with a FeedItem constructor, and writing copies fields from FeedItem into a new row.
 */
package com.taldevo.webphone.shareFeed.data.persistance.e;

import com.taldevo.webphone.feed.model.ShareFile;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.FeedItem.ContentType2;
import com.taldevo.webphone.feed.model.FeedItem.Source;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ShareItemMapperKt {
    @NotNull
    public static final FeedItem toShareItem(@NotNull ShareItemEntity receiver) {
        // The check throws at once if a caller passes a null receiver.
        Intrinsics.checkNotNullParameter(receiver, "$this$toShareItem");
        return new FeedItem(receiver);
    }

    @NotNull
    public static final ShareItemEntity toShareItemEntry(@NotNull FeedItem receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$toShareItemEntry");
        int itemId = receiver.getItemId();
        ContentType2 type = receiver.getType();
        Source source = receiver.getSource();
        String content = receiver.getContent();
        long timestamp = receiver.getTimestamp();
        // The model's updatedAt and remoteId become the row's sendTimestamp and remotePcId. Of the
        // ShareFile, only its path is stored.
        long updatedAt = receiver.getUpdatedAt();
        String remoteId = receiver.getRemoteId();
        ShareFile file = receiver.getFile();
        return new ShareItemEntity(itemId, type, source, content, timestamp, updatedAt, remoteId, file != null ? file.getPath() : null);
    }
}
