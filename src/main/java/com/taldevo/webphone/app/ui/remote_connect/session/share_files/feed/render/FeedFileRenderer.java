/*
 * Binds a shared-file feed entry to a recycled row view. It shows either a loaded thumbnail or a
 * file icon chosen from the item's MIME type, depending on the content type. renderItem is the
 * entry point: it sets thumbnail and icon visibility and fills one of them. It then resets and
 * reapplies the background, shows the selection mark, and installs a click handler. Several of
 * these steps clear state that an earlier binding may have left on the holder.
 */
package com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.ShareFile;
import com.taldevo.webphone.m.image.ImageLoader;

import app.log.Logger;

public final class FeedFileRenderer implements ItemRenderer {
    public static final Companion Companion = new Companion();
    private static final String TAG = "FeedFileRender";
    /**
     * Used only for image and video items whose content string is non-empty.
     */
    private final ImageLoader thumbnailLoader;
    /**
     * Read when the click happens, so a null value makes clicks do nothing.
     */
    private ItemClickListener onItemClicked;

    public FeedFileRenderer(final ImageLoader imageLoader, final ItemClickListener onItemClicked) {
        this.thumbnailLoader = imageLoader;
        this.onItemClicked = onItemClicked;
    }

    // Items that are neither images nor videos get a tinted shadow background.
    private final void applyBackground(final FeedItem feedItem, final FeedAdapter.ItemViewHolder itemViewHolder) {
        // Clears both background and tint first because holders are recycled. Without this, a
        // media row could keep the shadow and tint of an earlier non-media item.
        itemViewHolder.getContainer().setBackground(null);
        itemViewHolder.getContainer().setBackgroundTintList(null);
        if (feedItem.getType() != FeedItem.ContentType2.FILE_VIDEO && feedItem.getType() != FeedItem.ContentType2.FILE_IMAGE) {
            itemViewHolder.getContainer().setBackgroundResource(R.drawable.center_action_shadow);
            itemViewHolder.getContainer().setBackgroundTintList(ContextCompat.getColorStateList(itemViewHolder.getContainer().getContext(), R.color.paris_notification_color));
        }
    }

    private final void bindIcon(final FeedItem feedItem, final FeedAdapter.ItemViewHolder itemViewHolder) {
        ImageView iconView = itemViewHolder.getIcon();
        ShareFile shareFile = feedItem.getFile();
        // A null file passes a null MIME type to getFileIcon.
        iconView.setImageResource(FileIcons.getFileIcon(shareFile != null ? shareFile.getMimeType() : null));
        itemViewHolder.getIcon().setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private final void loadThumbnail(final FeedItem feedItem, final FeedAdapter.ItemViewHolder itemViewHolder) {
        Uri uri;
        // Content is treated as a URI string. Empty or null content gives no URI, which falls back
        // to the icon below.
        if (!TextUtils.isEmpty(feedItem.getContent())) {
            uri = Uri.parse(feedItem.getContent());
        }
        else {
            uri = null;
        }
        // Non-media types load nothing and just get the icon.
        if (feedItem.getType() != FeedItem.ContentType2.FILE_VIDEO && feedItem.getType() != FeedItem.ContentType2.FILE_IMAGE) {
            this.bindIcon(feedItem, itemViewHolder);
        }
        else if (uri != null) {
            itemViewHolder.getThumbnail().setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.thumbnailLoader.loadWithOptions(uri, itemViewHolder.getThumbnail(), null);
        }
        else {
            // This is a media item with no content, e.g. an image whose content is "". The
            // thumbnail that showThumbnail made visible is hidden again and the type icon is shown
            // instead.
            this.showGenericIcon(itemViewHolder);
            this.bindIcon(feedItem, itemViewHolder);
        }
    }

    private final void showGenericIcon(final FeedAdapter.ItemViewHolder itemViewHolder) {
        // 8 and 0 are View.GONE and View.VISIBLE.
        itemViewHolder.getThumbnail().setVisibility(8);
        itemViewHolder.getIcon().setVisibility(0);
    }

    private final void showThumbnail(final FeedAdapter.ItemViewHolder itemViewHolder) {
        // Drops the previous bitmap so a recycled thumbnail doesn't show an old image while the
        // new one loads.
        itemViewHolder.getThumbnail().setImageBitmap(null);
        itemViewHolder.getThumbnail().setVisibility(0);
        itemViewHolder.getIcon().setVisibility(8);
    }

    @Override
    public void renderItem(final DraftItem draft, final int position, final RecyclerView.ViewHolder holder) {
        Logger.debug(TAG, "renderItem item: " + draft);
        FeedAdapter.ItemViewHolder itemViewHolder = (FeedAdapter.ItemViewHolder) holder;
        FeedItem feedItem = draft.getItem();
        FeedItem.ContentType2 type = feedItem.getType();
        switch (type) {
            case FILE_IMAGE:
            case FILE_VIDEO:
                this.showThumbnail(itemViewHolder);
                // showThumbnail must run first, since loadThumbnail may switch back to the icon
                // when there is no URI.
                this.loadThumbnail(feedItem, itemViewHolder);
                break;
            case FILE_GENERIC:
            case FILE_AUDIO:
                this.showGenericIcon(itemViewHolder);
                this.bindIcon(feedItem, itemViewHolder);
                break;
            // Other types leave thumbnail and icon visibility as the previous binding set them.
            default:
                break;
        }
        this.applyBackground(feedItem, itemViewHolder);
        itemViewHolder.getSelectedMark().setVisibility(draft.isSelected() ? 0 : 8);
        // Each bind replaces the old listener with one that captures this draft, so a click
        // reports the item bound last.
        itemViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ItemClickListener listener = FeedFileRenderer.this.onItemClicked;
                if (listener != null) {
                    listener.onItemClicked(draft);
                }
            }
        });
    }

    public static final class Companion
    {
        private Companion() {
        }
    }
}
