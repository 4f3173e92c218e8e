/*
 * Only a holder for one file row; the private constructor keeps FeedAdapter itself from being
 * created.
 */
package com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * The views of a file row (R.layout.row_draft_file) that the renderers bind.
 */
public final class FeedAdapter {
    private FeedAdapter() {
    }

    /**
     * Shared by DraftItemAdapter and the renderers, which reach the row's views only through these
     * getters.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final ImageView icon;
        private final ImageView thumbnail;
        private final View selectedMark;

        /**
         * Each view is looked up once, when the holder is made, so binding a recycled row reuses
         * them without searching the layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.draftContainer);
            icon = itemView.findViewById(R.id.draftIcon);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectedMark = itemView.findViewById(R.id.draftSelected);
        }

        public View getContainer() {
            return container;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public View getSelectedMark() {
            return selectedMark;
        }
    }
}
