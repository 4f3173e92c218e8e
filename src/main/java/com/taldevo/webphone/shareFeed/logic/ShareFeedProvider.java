/*
 * Exposes the feed adapter and item click callbacks, which ShareFeedController supplies.
 */
package com.taldevo.webphone.shareFeed.logic;

import com.taldevo.webphone.shareFeed.view.ItemRenderer;
import com.taldevo.webphone.shareFeed.view.detector.FeedSnapListener;

/**
 * Shared feed model interface
 */
public interface ShareFeedProvider {
    ItemRenderer.ShareFeedItemCallbacks getClickListener();

    FeedSnapListener getAdapter();
}
