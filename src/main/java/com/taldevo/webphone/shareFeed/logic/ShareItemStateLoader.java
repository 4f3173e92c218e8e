package com.taldevo.webphone.shareFeed.logic;

import java.util.List;

import com.taldevo.webphone.feed.model.FeedItem;

/**
 * ShareItemStateLoader
 * used to update ShareItems
 */
public interface ShareItemStateLoader {
    interface ShareItemStateCallback {
        /**
         * ShareItemStateLoaderImpl passes back the same list object it received, along with its
         * own change flag.
         */
        void onItemStatesLoaded(List<FeedItem> items, boolean hasChanges);
    }

    /**
     * Loads items state and reports whether anything was changed
     */
    void loadItemStates(List<FeedItem> items, ShareItemStateCallback callback);
}
