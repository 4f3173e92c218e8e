/*
 * Builds FeedItem objects from a content URI, with an optional caller-supplied type string.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;
import android.net.Uri;

import com.taldevo.webphone.feed.model.FeedItem;

/**
 * ShareItem creator interface
 */
public interface ShareItemFactory {

    /**
     * Create ShareItem
     */
    FeedItem createShareItem(Context context, Uri mediaUri, String type);

    /**
     * Takes no type, so the implementation must work it out.
     */
    FeedItem createShareItemFromUri(Context context, Uri mediaUri);
}
