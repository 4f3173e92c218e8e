/*
 * Fills the title row of the share feed. renderItem takes a feed item and a recycled holder, picks
 * the sender icon and sender text from the item's source, and passes the recipient name to
 * bindTitle, which shows or hides the recipient icon and text. For PC items the sender is the
 * item's remote id and the recipient is the name from deviceNameProvider. For PHONE items the two
 * are swapped. The holder passed in must be a ShareFeedAdapter.TitleViewHolder, because it is cast
 * without a check.
 */
package com.taldevo.webphone.shareFeed.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.session.ConnectionNotifier;

import app.log.Logger;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FeedTitleRenderer implements ShareItemRenderer {
    private static final String TAG = "FeedTitleRender";

    @NotNull
    public static final Companion Companion = new Companion(null);

    private final ConnectionNotifier peerNameProvider;
    private final ConnectionNotifier deviceNameProvider;

    public FeedTitleRenderer(@NotNull ConnectionNotifier peerNameProvider,
                        @NotNull ConnectionNotifier deviceNameProvider
) {

        this.peerNameProvider = peerNameProvider;
        this.deviceNameProvider = deviceNameProvider;
    }

    // Hides the title row when there is no name to show.
    private final void bindTitle(String name, ShareFeedAdapter.TitleViewHolder holder) {
        // A null name and a zero-length name both count as empty; a name made only of spaces still
        // counts as a name and is shown.
        boolean isEmpty = (name == null || name.length() == 0);
        if (isEmpty) {
            holder.getImgSendTo().setVisibility(View.GONE);
            holder.getTxtSendTo().setVisibility(View.GONE);
        } else {
            holder.getImgSendTo().setVisibility(View.VISIBLE);
            holder.getTxtSendTo().setVisibility(View.VISIBLE);
            holder.getTxtSendTo().setText(name);
        }
    }

    @Override
    public void renderItem(@NotNull FeedItem shareItem, final int i, @NotNull RecyclerView.ViewHolder holder) {
        Logger.debug("FeedTitleRender", "renderItem item: " + shareItem);
        ShareFeedAdapter.TitleViewHolder titleHolder = (ShareFeedAdapter.TitleViewHolder) holder;
        titleHolder.getImgSource().setVisibility(View.VISIBLE);
        titleHolder.getTxtSendFrom().setVisibility(View.VISIBLE);
        if (shareItem.getSource() == FeedItem.Source.PC) {
            titleHolder.getImgSource().setImageResource(R.drawable.ic_desk);
            String remoteId = shareItem.getRemoteId();
            // A null remote id is shown as empty text, while the sender icon stays visible.
            titleHolder.getTxtSendFrom().setText(remoteId == null ? "" : remoteId);
            this.bindTitle(deviceNameProvider.getName(),titleHolder);
        } else if (shareItem.getSource() == FeedItem.Source.PHONE) {
            titleHolder.getImgSendTo().setVisibility(View.VISIBLE);
            titleHolder.getTxtSendTo().setVisibility(View.VISIBLE);
            titleHolder.getImgSource().setImageResource(R.drawable.ic_phone);
            titleHolder.getTxtSendFrom().setText(deviceNameProvider.getName());
            // The remote id may be null here; bindTitle then hides the recipient icon and text.
            this.bindTitle(shareItem.getRemoteId(),titleHolder);
        }
    }

    /**
     * Has no members. The public constructor that takes a DefaultConstructorMarker only forwards
     * to the private one, which lets the outer class create its single Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        // $FF: synthetic method
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
