/*
 * Defines a mutable, index-addressed list of feed items, with per-index updates to an item's
 * transfer snapshot or transfer state.
 */
package com.taldevo.webphone.sharefeed.message;

import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

import java.util.List;

public interface ShareFeedStore {
    void add(FeedItem item);

    List<FeedItem> getItems();

    void clear();

    void addAll(List<FeedItem> items);

    void remove(FeedItem item);

    void removeAt(int index);

    void insert(int index, FeedItem item);

    void setItemState(int index, ShareMetrics.TransferSnapshot state);

    void setItemAction(int index, FeedItem.TransferState state);
}
