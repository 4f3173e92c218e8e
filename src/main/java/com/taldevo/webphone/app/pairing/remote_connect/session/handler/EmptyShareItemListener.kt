/*
 * Supplies an ItemRenderer subclass whose renderItem ignores the feed item, position and holder,
 * so rendering through it leaves the view holder unchanged.
 */
package com.taldevo.webphone.app.pairing.remote_connect.session.handler

import androidx.recyclerview.widget.RecyclerView
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.shareFeed.view.ItemRenderer

class EmptyShareItemListener : ItemRenderer() {
    override fun renderItem(source: FeedItem, position: Int, holder: RecyclerView.ViewHolder) {
        // no-op
    }
}
