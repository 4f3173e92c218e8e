package com.taldevo.webphone.shareFeed.logic;

import com.taldevo.webphone.feed.model.FeedItem;

/**
 * Tells whether a feed item's file is still on the phone.
 */
public interface ShareItemStore {
    boolean hasFile(FeedItem item);
}
