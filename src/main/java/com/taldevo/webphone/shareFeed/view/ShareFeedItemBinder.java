/*
 * Binds one file row of the share feed: renderItem casts the holder, fills the thumbnail or type
 * icon and the play overlay, then the progress, sizes and centre button from the item's transfer
 * state, then the base class's date and error line, and finally wires three tap targets to the
 * callbacks. The centre button's meaning (cancel or retry) is chosen here from the state, but
 * acting on it is left to the callbacks.
 */
package com.taldevo.webphone.shareFeed.view;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.fileicons.FileIcons;
import com.taldevo.webphone.m.image.ImageLoader;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics.TransferSnapshot;

import org.jetbrains.annotations.NotNull;

/**
 * Renders file items (pictures, videos, documents) on the shared feed list: the thumbnail or file
 * icon, the transfer progress with its cancel or retry button, and the tap callbacks.
 */
public final class ShareFeedItemBinder extends ItemRenderer {
    /**
     * Loads media thumbnails into the row's image view.
     */
    private final ImageLoader thumbnailLoader;
    /**
     * Receives every tap the row wires up; what each tap does is decided there.
     */
    private final ShareFeedItemCallbacks callbacks;

    public ShareFeedItemBinder(@NotNull ImageLoader thumbnailLoader, @NotNull ShareFeedItemCallbacks callbacks) {
        this.thumbnailLoader = thumbnailLoader;
        this.callbacks = callbacks;
    }

    /**
     * The holder must be a FileViewHolder, or the cast throws ClassCastException. Every view's
     * visibility is set on each bind because holders are recycled.
     */
    @Override
    public void renderItem(@NotNull final FeedItem source, final int position, @NotNull RecyclerView.ViewHolder holder) {
        ShareFeedAdapter.FileViewHolder fileHolder = (ShareFeedAdapter.FileViewHolder) holder;
        // The state-dependent parts bind first, then the date and error line that every content
        // row shares.
        bindContent(source, fileHolder);
        bindTransfer(source, fileHolder);
        bindItemDetails(source, fileHolder);
        bindItemState(source, fileHolder);
        // Listeners are replaced on each bind so they capture this item rather than the one a
        // recycled holder showed before.
        fileHolder.getLytContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NotNull View v) {
                // The default onContentClicked forwards to onClicked.
                callbacks.onContentClicked(v.getContext(), source);
            }
        });
        fileHolder.getImgPlayVideo().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NotNull View v) {
                // The play icon opens the file directly; bindContent shows it only for a video
                // that is neither transferring nor pending.
                callbacks.onItemOpen(source);
            }
        });
        fileHolder.getCenterActionBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NotNull View v) {
                // The callback gets the item and decides whether the tap cancels or retries.
                callbacks.onCenterActionClicked(source);
            }
        });
    }

    /**
     * Pictures and videos with a content URI show their thumbnail with rounded corners; other files
     * show the icon of their mime type.
     */
    private void bindContent(FeedItem item, ShareFeedAdapter.FileViewHolder holder) {
        // Only images and videos with a non-empty content string get a thumbnail; a media item
        // without content falls through to the icon branch.
        boolean media = item.getType() == FeedItem.ContentType2.FILE_IMAGE || item.getType() == FeedItem.ContentType2.FILE_VIDEO;
        if (media && !TextUtils.isEmpty(item.getContent())) {
            ImageLoader.ImageLoadOptions options = new ImageLoader.ImageLoadOptions();
            // The dimension comes back in pixels as a float and is truncated to an int.
            options.radius = (int) holder.itemView.getResources().getDimension(R.dimen.feed_item_round_radius);
            this.thumbnailLoader.loadWithOptions(Uri.parse(item.getContent()), holder.getImgContent(), options);
            holder.getImgContentDocument().setVisibility(View.GONE);
        } else {
            // The placeholder replaces any thumbnail a recycled holder still shows; the icon comes
            // from the file's mime type, or from null when the item has no file.
            holder.getImgContent().setImageResource(R.drawable.placeholder_thumbnail);
            holder.getImgContentDocument().setImageResource(FileIcons.getFileIcon(item.getFile() != null ? item.getFile().getMimeType() : null));
            holder.getImgContentDocument().setVisibility(View.VISIBLE);
        }
        // A video becomes playable only once it is neither transferring nor pending, for example
        // when finished or failed.
        boolean playable = item.getType() == FeedItem.ContentType2.FILE_VIDEO && !item.isTransferring() && !item.isPending();
        holder.getImgPlayVideo().setVisibility(playable ? View.VISIBLE : View.GONE);
        holder.getImgPlayVideoOverlay().setVisibility(playable ? View.VISIBLE : View.GONE);
    }

    /**
     * A transferring item shows its progress and sizes and a cancel button, a pending one a spinner
     * and a cancel button, a failed item sent from the phone a retry button.
     */
    private void bindTransfer(FeedItem item, ShareFeedAdapter.FileViewHolder holder) {
        boolean transferring = item.isTransferring();
        boolean pending = item.isPending();
        holder.getProgressBar().setVisibility(transferring ? View.VISIBLE : View.GONE);
        // Progress is set on every bind, whether or not the bar is visible.
        holder.getProgressBar().setProgress(item.getState().getProgress());
        holder.getLoadingProgress().setVisibility(pending ? View.VISIBLE : View.GONE);
        // The overlay dims the content while the item is transferring or pending.
        holder.getImgContentOverlay().setVisibility(transferring || pending ? View.VISIBLE : View.GONE);

        TransferSnapshot metrics = item.getAttachment();
        // Sizes show only while transferring and when the item carries a snapshot, for example
        // "1.2 MB / 4.8 MB".
        if (transferring && metrics != null) {
            holder.getMetricsText().setText(Formatter.formatShortFileSize(holder.itemView.getContext(), metrics.getTransferred())
                    + " / " + Formatter.formatShortFileSize(holder.itemView.getContext(), metrics.getTotalSize()));
            holder.getMetricsContainer().setVisibility(View.VISIBLE);
        } else {
            holder.getMetricsContainer().setVisibility(View.GONE);
        }

        // Retry is offered only for failed items sent from the phone; a failed item from the PC
        // gets no button.
        boolean retry = item.getState().getStatus() == FeedItem.TransferState.TransferStatus.ERROR
                && item.getSource() == FeedItem.Source.PHONE;
        // Checked before retry, so a transferring or pending item always shows cancel.
        if (transferring || pending) {
            holder.getCenterActionBtn().setImageResource(R.drawable.button_close);
            holder.getCenterActionBtn().setContentDescription(holder.itemView.getContext().getString(R.string.share_feed_cancel));
            holder.getCenterActionBtnContainer().setVisibility(View.VISIBLE);
        } else if (retry) {
            holder.getCenterActionBtn().setImageResource(R.drawable.button_open);
            holder.getCenterActionBtn().setContentDescription(holder.itemView.getContext().getString(R.string.menu_retry));
            holder.getCenterActionBtnContainer().setVisibility(View.VISIBLE);
        } else {
            holder.getCenterActionBtnContainer().setVisibility(View.GONE);
        }
    }
}
