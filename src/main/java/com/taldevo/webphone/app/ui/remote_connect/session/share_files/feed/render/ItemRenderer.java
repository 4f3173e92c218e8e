/*
 * Contract for binding a DraftItem at a list position into a RecyclerView holder, plus a callback
 * for item clicks.
 */
package com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemRenderer
{
    void renderItem(final DraftItem draft, final int position, final RecyclerView.ViewHolder holder);
    
    public interface ItemClickListener
    {
        void onItemClicked(final DraftItem draftItem);
    }
}
