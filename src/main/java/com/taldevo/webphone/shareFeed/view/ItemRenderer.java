package com.taldevo.webphone.shareFeed.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the feed's content renderers: binds the parts every content row has, its date and its
 * error line.
 */
public abstract class ItemRenderer implements ShareItemRenderer {

    /**
     * What the user does on a feed row; ShareFeedController decides what each means.
     */
    public interface ShareFeedItemCallbacks {
        void onClicked(@NotNull Context context, @NotNull FeedItem shareItem);

        void onMenuClicked(@NotNull Context context, @NotNull FeedItem shareItem, @NotNull View anchorView);

        void onItemOpen(@NotNull FeedItem shareItem);

        void onCenterActionClicked(FeedItem shareItem);

        /**
         * A tap on the row's content; the default treats it as a tap on the row.
         */
        default void onContentClicked(@NotNull Context context, @NotNull FeedItem shareItem) {
            onClicked(context, shareItem);
        }
    }

    /**
     * Shows when the item was shared.
     */
    protected void bindItemDetails(@NotNull FeedItem item, @NotNull ShareFeedAdapter.ContentViewHolder holder) {
        holder.getDate().setText(DateUtils.formatDateTime(holder.getDate().getContext(), item.getTimestamp(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
    }

    /**
     * Shows the error of a failed item, when it has a message; hides the line otherwise.
     */
    protected void bindItemState(@NotNull FeedItem item, @NotNull ShareFeedAdapter.ContentViewHolder holder) {
        FeedItem.TransferState state = item.getState();
        int message = state.getError() != null ? state.getError().getCode() : 0;
        if (state.getStatus() == FeedItem.TransferState.TransferStatus.ERROR && message != 0) {
            holder.getErrorText().setText(message);
            holder.getErrorText().setVisibility(View.VISIBLE);
        } else {
            holder.getErrorText().setVisibility(View.GONE);
        }
    }
}
