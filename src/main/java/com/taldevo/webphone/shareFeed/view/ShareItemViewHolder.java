/*
 * Binds one share feed item into a row. bindItem stores the item, sets the thumbnail and toggles
 * the progress overlay. The action-button listener, set once in the constructor, reads the stored
 * item back and reports it with its adapter position to ItemInteraction. Clicks reach the callback
 * only after bindItem or setItem has supplied a non-null item.
 */
package com.taldevo.webphone.shareFeed.view;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.m.image.ImageLoader;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareitem.ShareFeedItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View holder for a single share feed item.
 */

public final class ShareItemViewHolder extends RecyclerView.ViewHolder {

    private final View itemView;

    @Nullable
    private ShareFeedItem item;

    private final ItemInteraction itemInteraction;

    private final ImageLoader thumbnailLoader;

    public ShareItemViewHolder(@NotNull View view, @NotNull ItemInteraction itemInteraction, @NotNull ImageLoader thumbnailLoader) {
        super(view);
        this.itemView = view;
        this.itemInteraction = itemInteraction;
        this.thumbnailLoader = thumbnailLoader;

        ((ImageView) view.findViewById(AppIds.ViewIds.actionButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // NO_POSITION means the holder is not bound to an adapter position at the moment,
                // so the click is dropped.
                if (ShareItemViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ShareFeedItem item = ShareItemViewHolder.this.getItem();
                    // The item is null before the first bind or after setItem(null).
                    if (item != null) {
                        itemInteraction.onItemClick(item.getShareItem(), ShareItemViewHolder.this.getAdapterPosition());
                    }
                }

            }
        });
    }

    public final void bindItem(@NotNull final ShareFeedItem item) {
        this.item = item;

        // Image and video files load a thumbnail from the content string parsed as a URI. Every
        // other type gets an icon picked from the file name, or from null when the item has no
        // file.
        if (item.getShareItem().getType() == FeedItem.ContentType2.FILE_IMAGE || item.getShareItem().getType() == FeedItem.ContentType2.FILE_VIDEO) {
            Uri uri = Uri.parse(item.getShareItem().getContent());
            ImageLoader.ImageLoadOptions options = new ImageLoader.ImageLoadOptions();
            // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
            options.radius = (int) itemView.getContext().getResources().getDimension(R.dimen.feed_item_round_radius);
            thumbnailLoader.loadWithOptions(uri, (ImageView) itemView.findViewById(AppIds.ViewIds.thumbnail), options);
        } else {
            ((ImageView) itemView.findViewById(AppIds.ViewIds.thumbnail)).setImageResource(FileIcons.getFileIcon(item.getShareItem().getFile() != null ? item.getShareItem().getFile().getName() : null));
        }
        // Both branches set the visibility, so a recycled row never keeps the overlay from its
        // previous item.
        if (item.getShareItem().isTransferring()) {
           FrameLayout progress= itemView.findViewById(AppIds.ViewIds.progressRoot);
            progress.setVisibility(View.VISIBLE);
        } else {
            FrameLayout progress= itemView.findViewById(AppIds.ViewIds.progressRoot);
            progress.setVisibility(View.GONE);
        }
    }

    @Nullable
    public final ShareFeedItem getItem() {
        return this.item;
    }

    public final void setItem( @Nullable ShareFeedItem item) {
        this.item = item;
    }

    public interface ItemInteraction {
        void onItemClick(@NotNull FeedItem item, int position);
    }
}
