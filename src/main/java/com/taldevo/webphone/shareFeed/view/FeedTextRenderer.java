/*
 * Binds a text feed item into its list row. renderItem decorates the content through the span
 * detector, clips it to three lines with a read-more view that appears only while the text is
 * clipped, and colors it by transfer state. It then hides the item menu during transfer or
 * pending, applies the base renderer's detail and state binding, and finally wires the
 * content-click and menu-click callbacks. The holder passed in must be a TextViewHolder, which the
 * casts also treat as a ContentViewHolder.
 */
package com.taldevo.webphone.shareFeed.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareFeed.view.detector.TextDetector;
import com.taldevo.webphone.utils.EllipsizeTextView;

import app.log.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Responsible for rendering Text items on the shared feed list.
 * How to render the text item and the read more text (if need to show it or not)
 *  and interacting with the menus and triggering the action callbacks.
 */
public final class FeedTextRenderer extends ItemRenderer {
    private static final String TAG = "FeedTextRender";
    private static final int MAX_LINES = 3;
    @NotNull
    public static final Companion Companion = new Companion(null);
    private final TextDetector textSpanDetector;
    private OnTextExpandListener onTextExpand;

    private ShareFeedItemCallbacks onItemClicked;

    public FeedTextRenderer(
            @NotNull final TextDetector textSpanDetector,
            @NotNull ShareFeedItemCallbacks onItemClicked,
            @NotNull OnTextExpandListener onTextExpand) {
        this.textSpanDetector = textSpanDetector;
        this.onItemClicked = onItemClicked;
        this.onTextExpand = onTextExpand;
    }

    /**
     * Despite its name, this toggles the item menu: it is gone while the item is transferring or
     * pending and visible in every other state.
     */
    private void updateExpandVisibility(FeedItem item, ShareFeedAdapter.TextViewHolder holder) {
        if (item.isTransferring() || item.isPending()) {
            holder.getItemMenu().setVisibility(View.GONE);
        } else {
            holder.getItemMenu().setVisibility(View.VISIBLE);
        }
    }

    private void bindText(final EllipsizeTextView txtContent, final TextView readMore, final FeedItem item) {
        TextDetector textDetector = this.textSpanDetector;
        String content = item.getContent();
        // The text is set before the ellipsize listener, mode and line limit are applied below.
        textDetector.decorate(txtContent, content);
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The callback receives the content view and the item. The renderer itself never
                // lifts the three-line limit.
                onTextExpand.onTextExpand(txtContent, item);
            }
        });
        // A new listener is attached on every bind, so a recycled row updates the read-more view
        // of its current holder.
        txtContent.setEllipsizeListener(new ReadMoreVisibilityListener(readMore));
        txtContent.setEllipsize(TextUtils.TruncateAt.END);
        txtContent.setMaxLines(MAX_LINES);
        FeedItem.TransferState status = item.getState();
        // PENDING, DOWNLOADING and ERROR get the disabled grey, and every other status gets the
        // main title color. For example, a DOWNLOADING item is grey until its status moves on.
        switch (status.getStatus()) {
            case PENDING:
            case DOWNLOADING:
            case ERROR:
                txtContent.setTextColor(ContextCompat.getColor(txtContent.getContext(), R.color.paris_feed_text_disabled));
                return;
            default:
                txtContent.setTextColor(ContextCompat.getColor(txtContent.getContext(), R.color.main_title_color));
                return;
        }
    }

    @Override // com.taldevo.webphone.shareFeed.view.ItemRenderer
    public void renderItem(@NotNull final FeedItem shareItem, final int position, @NotNull final RecyclerView.ViewHolder holder) {
        Logger.debug(TAG, "renderItem item: " + shareItem);
        // Any other holder type throws ClassCastException here.
        final ShareFeedAdapter.TextViewHolder textHolder = (ShareFeedAdapter.TextViewHolder) holder;
        bindText(textHolder.getTxtContent(), textHolder.getReadMore(), shareItem);
        updateExpandVisibility(shareItem, textHolder);
        bindItemDetails(shareItem, (ShareFeedAdapter.ContentViewHolder) holder);
        bindItemState(shareItem, (ShareFeedAdapter.ContentViewHolder) holder);
        ((ShareFeedAdapter.TextViewHolder) holder).getLytContent().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(@NotNull View v) {
                onItemClicked.onContentClicked(v.getContext(), shareItem);
            }
        });
        textHolder.getItemMenu().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(@NotNull View v) {
                onItemClicked.onMenuClicked(v.getContext(), shareItem, textHolder.getItemMenu());
            }
        });
    }

    /**
     * Implemented by the owner of the list to react when a user taps read-more on a clipped text
     * item.
     */
    public interface OnTextExpandListener {
        void onTextExpand(@NotNull View view, @NotNull FeedItem item);
    }

    /**
     * Has no members of its own. The marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
