/*
 * Implements ShareItemRenderer with a renderItem that does nothing, so a holder passed to it keeps
 * whatever content it already shows.
 */
package com.taldevo.webphone.app.pairing.remote_connect.session.handler

import androidx.recyclerview.widget.RecyclerView
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.shareFeed.view.ShareItemRenderer

class EmptyShareSourceListener : ShareItemRenderer {
    override fun renderItem(
        source: FeedItem,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        // no-op
    }
}
