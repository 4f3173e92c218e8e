package com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render;

import com.taldevo.webphone.feed.model.FeedItem;

/**
 * A file picked for sending and not sent yet; the selected one is shown large.
 */
public final class DraftItem {
    private final FeedItem item;
    private boolean selected;

    public DraftItem(FeedItem item) {
        this.item = item;
    }

    public FeedItem getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "DraftItem{" + item + ", selected=" + selected + '}';
    }
}
