package com.taldevo.webphone.shareFeed.view;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a feed item into a recycler view holder.
 */
public interface ShareItemRenderer {
    /**
     * Implementations may cast the holder to the type their adapter creates for this item.
     */
    void renderItem(@NotNull FeedItem source, final int position, @NotNull RecyclerView.ViewHolder holder);
}
