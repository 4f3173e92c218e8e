/*
 * Shows a list of share feed items in a RecyclerView using three row kinds: title rows for
 * ShareFeedIdEntry, text rows for a ShareFeedEntry whose share item type is TEXT, and file rows
 * for every other ShareFeedEntry. getItemViewType picks the kind. onCreateViewHolder inflates the
 * matching layout and wraps it in the matching holder. onBindViewHolder passes the item, its
 * position and the holder to one of the three renderers supplied to the constructor. The data list
 * is the shared state: updateData replaces it, reports the changes through DiffUtil, and then
 * tells the optional listener. isTitleOrText, getItemViewType and onBindViewHolder each repeat the
 * same classification, so they must be changed together.
 */
package com.taldevo.webphone.shareFeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.shareFeed.logic.DiffCallback;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.shareitem.ShareFeedItem;
import com.taldevo.webphone.utils.EllipsizeTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. getItemViewType and onCreateViewHolder use the literals 1, 2 and 3 rather
     * than these names, so the values here must match those literals.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_TEXT = 3;
    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private OnDataChangedListener onDataChangedListener;
    @NotNull
    private final LayoutInflater inflater;
    /**
     * Every position-based method reads this list. It is only replaced as a whole, by updateData,
     * never changed in place here.
     */
    private List<? extends ShareFeedItem> data;
    private final ShareItemRenderer fileRender;
    private final ShareItemRenderer textRender;
    private final ShareItemRenderer titleRender;

    /**
     * Receives a fresh ArrayList copy of the adapter's list after each update, so changing it does
     * not alter the rows shown.
     */
    public interface OnDataChangedListener {
        void onDataChanged(@Nullable List<? extends ShareFeedItem> data);
    }

    /**
     * Holds the views of row_share_feed_title, looked up once per holder rather than on each bind.
     * The casts require each id to be a view of the cast type in that layout, or construction
     * throws ClassCastException.
     */
    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final ImageView imgSource;
        @NotNull
        private final TextView txtSendFrom;
        @NotNull
        private final TextView txtSendTo;
        @NotNull
        private final ImageView imgSendTo;

        public TitleViewHolder(@NotNull View view) {
            super(view);
            View findViewById = view.findViewById(R.id.imgSource);
            this.imgSource = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.txtSendFrom);
            this.txtSendFrom = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.txtSendTo);
            this.txtSendTo = (TextView) findViewById3;
            // The txtSendToIcon id is stored as the ImageView imgSendTo.
            View findViewById4 = view.findViewById(R.id.txtSendToIcon);
            this.imgSendTo = (ImageView) findViewById4;
        }

        @NotNull
        public final ImageView getImgSendTo() {
            return this.imgSendTo;
        }

        @NotNull
        public final ImageView getImgSource() {
            return this.imgSource;
        }

        @NotNull
        public final TextView getTxtSendFrom() {
            return this.txtSendFrom;
        }

        @NotNull
        public final TextView getTxtSendTo() {
            return this.txtSendTo;
        }
    }

    /**
     * Inherits errorText and date from ContentViewHolder, so row_share_feed_text must hold those
     * two ids as well as its own four.
     */
    public static final class TextViewHolder extends ContentViewHolder {
        @NotNull
        private final EllipsizeTextView txtContent;
        @NotNull
        private final View lytContent;
        @NotNull
        private final ImageView itemMenu;
        @NotNull
        private final TextView readMore;

        public TextViewHolder(@NotNull View view) {
            super(view);
            View findViewById = view.findViewById(R.id.txtContent);
            // EllipsizeTextView is a project class, so the view with this id must be that exact
            // class or a subclass of it.
            this.txtContent = (EllipsizeTextView) findViewById;
            View findViewById2 = view.findViewById(R.id.lytContent);
            this.lytContent = findViewById2;
            View findViewById3 = view.findViewById(R.id.itemMenu);
            this.itemMenu = (ImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.readMore);
            this.readMore = (TextView) findViewById4;
        }

        @NotNull
        public final ImageView getItemMenu() {
            return this.itemMenu;
        }

        @NotNull
        public final View getLytContent() {
            return this.lytContent;
        }

        @NotNull
        public final TextView getReadMore() {
            return this.readMore;
        }

        @NotNull
        public final EllipsizeTextView getTxtContent() {
            return this.txtContent;
        }
    }

    /**
     * Caches twelve views of row_share_feed_file, plus errorText and date inherited from
     * ContentViewHolder. Every id must be present with the cast type.
     */
    public static final class FileViewHolder extends ContentViewHolder {
        @NotNull
        private final ImageView imgContent;
        @NotNull
        private final ImageView imgContentDocument;
        @NotNull
        private final ImageView imgPlayVideo;
        @NotNull
        private final ImageView imgPlayVideoOverlay;
        @NotNull
        private final ProgressBar progressBar;
        @NotNull
        private final View lytContent;
        @NotNull
        private final ImageView imgContentOverlay;
        @NotNull
        private final ProgressBar loadingProgress;
        @NotNull
        private final View metricsContainer;
        @NotNull
        private final TextView metricsText;
        @NotNull
        private final View centerActionBtnContainer;
        @NotNull
        private final ImageView centerActionBtn;

        public FileViewHolder(@NotNull View view) {
            super(view);
            View findViewById = view.findViewById(R.id.imgContent);
            this.imgContent = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.imgContentDocument);
            this.imgContentDocument = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.imgPlayVideo);
            this.imgPlayVideo = (ImageView) findViewById3;
            View findViewById4 = view.findViewById(R.id.imgPlayVideoOverlay);
            this.imgPlayVideoOverlay = (ImageView) findViewById4;
            View findViewById5 = view.findViewById(R.id.progressBar);
            this.progressBar = (ProgressBar) findViewById5;
            View findViewById6 = view.findViewById(R.id.lytContent);
            this.lytContent = findViewById6;
            View findViewById7 = view.findViewById(R.id.imgContentOverlay);
            this.imgContentOverlay = (ImageView) findViewById7;
            View findViewById8 = view.findViewById(R.id.loadingProgress);
            this.loadingProgress = (ProgressBar) findViewById8;
            // These two ids are snake_case, unlike the rest, and must be looked up by exactly
            // these names.
            View findViewById9 = view.findViewById(R.id.metrics_container);
            this.metricsContainer = findViewById9;
            View findViewById10 = view.findViewById(R.id.metrics_text);
            this.metricsText = (TextView) findViewById10;
            View findViewById11 = view.findViewById(R.id.centerActionBtnContainer);
            this.centerActionBtnContainer = findViewById11;
            View findViewById12 = view.findViewById(R.id.centerActionBtn);
            this.centerActionBtn = (ImageView) findViewById12;
        }

        @NotNull
        public final ImageView getCenterActionBtn() {
            return this.centerActionBtn;
        }

        @NotNull
        public final View getCenterActionBtnContainer() {
            return this.centerActionBtnContainer;
        }

        @NotNull
        public final ImageView getImgContent() {
            return this.imgContent;
        }

        @NotNull
        public final ImageView getImgContentDocument() {
            return this.imgContentDocument;
        }

        @NotNull
        public final ImageView getImgContentOverlay() {
            return this.imgContentOverlay;
        }

        @NotNull
        public final ImageView getImgPlayVideo() {
            return this.imgPlayVideo;
        }

        @NotNull
        public final ImageView getImgPlayVideoOverlay() {
            return this.imgPlayVideoOverlay;
        }

        @NotNull
        public final ProgressBar getLoadingProgress() {
            return this.loadingProgress;
        }

        @NotNull
        public final View getLytContent() {
            return this.lytContent;
        }

        @NotNull
        public final View getMetricsContainer() {
            return this.metricsContainer;
        }

        @NotNull
        public final TextView getMetricsText() {
            return this.metricsText;
        }

        @NotNull
        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }
    }

    /**
     * Shared base for text and file rows, holding the error and date views that both content
     * layouts contain. Title rows do not use it.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final TextView errorText;
        @NotNull
        private final TextView date;

        public ContentViewHolder(@NotNull View view) {
            super(view);
            View findViewById = view.findViewById(R.id.errorText);
            this.errorText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.date);
            this.date = (TextView) findViewById2;
        }

        @NotNull
        public final TextView getDate() {
            return this.date;
        }

        @NotNull
        public final TextView getErrorText() {
            return this.errorText;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored. This overload only exists so the static Companion field
         * can be created through the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ShareFeedAdapter(@NotNull Context context, @NotNull List<? extends ShareFeedItem> data, @NotNull ShareItemRenderer fileRender, @NotNull ShareItemRenderer textRender, @NotNull ShareItemRenderer titleRender) {
        // The caller's list is stored without copying until the first updateData, so changing it
        // before then changes the rows without any notify call.
        this.data = data;
        this.fileRender = fileRender;
        this.textRender = textRender;
        this.titleRender = titleRender;
        // The inflater is built once from the context and reused for every row inflated in
        // onCreateViewHolder.
        LayoutInflater from = LayoutInflater.from(context);
        this.inflater = from;
    }

    @NotNull
    public final LayoutInflater getInflater() {
        return this.inflater;
    }

    @Nullable
    public final OnDataChangedListener getOnDataChangedListener() {
        return this.onDataChangedListener;
    }

    // True for title rows and for text content rows.
    public final boolean isTitleOrText(int position) {
        // Uses the same test as getItemViewType: true exactly when that method returns 1 or 3. A
        // position outside the list throws from List.get.
        ShareFeedItem shareFeedItem = this.data.get(position);
        if (shareFeedItem instanceof ShareFeedItem.ShareFeedIdEntry) {
            return true;
        } else {
            if (shareFeedItem instanceof ShareFeedItem.ShareFeedEntry) {
                return shareFeedItem.getShareItem().getType() == FeedItem.ContentType2.TEXT;
            }
            // Any other ShareFeedItem subtype is rejected instead of being treated as a file row.
            throw new NoWhenBranchMatchedException();
        }
    }

    public final void updateData(@NotNull List<? extends ShareFeedItem> newData) {
        // The diff must be computed before the field is replaced, because the callback needs the
        // old list. DiffCallback receives the new list first and the old list second. The
        // calculation runs on the calling thread.
        DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(new DiffCallback<>(newData, this.data));
        // Copying keeps later changes to the caller's list from altering the rows without
        // notification. The field must hold the new list before dispatch, because the notify calls
        // lead RecyclerView to read getItemCount and bind rows from it.
        this.data = new ArrayList<>(newData);
        // Sends the computed insert, remove, move and change notifications instead of a full
        // refresh. For example, going from two items to three with one item added at the end
        // reports one insertion, and getItemCount then returns 3.
        calculateDiff.dispatchUpdatesTo(this);
        OnDataChangedListener listener = this.onDataChangedListener;
        if (listener != null) {
            // The listener gets its own copy, made after the adapter has already been updated.
            listener.onDataChanged(new ArrayList<>(this.data));
        }
    }

    public final void setOnDataChangedListener(@Nullable OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    @Override
    public int getItemCount() {
        // Lists every item as a row, including title entries.
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // A ShareFeedIdEntry gives 1 (title). A ShareFeedEntry gives 3 if its share item type is
        // TEXT and 2 for any other type, so a new content type appears as a file row. Any other
        // subtype throws.
        ShareFeedItem shareFeedItem = this.data.get(position);
        if (shareFeedItem instanceof ShareFeedItem.ShareFeedIdEntry) {
            viewType = 1;
        } else if (shareFeedItem instanceof ShareFeedItem.ShareFeedEntry) {
            if (shareFeedItem.getShareItem().getType() == FeedItem.ContentType2.TEXT) {
                return 3;
            }
            return 2;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // The renderer chosen here follows the same rule as getItemViewType, so each renderer
        // receives the holder type onCreateViewHolder made for that kind: title with
        // TitleViewHolder, text with TextViewHolder, file with FileViewHolder.
        ShareFeedItem shareFeedItem = this.data.get(position);
        if (shareFeedItem instanceof ShareFeedItem.ShareFeedIdEntry) {
            this.titleRender.renderItem(shareFeedItem.getShareItem(), position, holder);
        } else if (shareFeedItem instanceof ShareFeedItem.ShareFeedEntry) {
            if (shareFeedItem.getShareItem().getType() == FeedItem.ContentType2.TEXT) {
                this.textRender.renderItem(shareFeedItem.getShareItem(), position, holder);
            } else {
                this.fileRender.renderItem(shareFeedItem.getShareItem(), position, holder);
            }
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout take its parent-based layout
        // params while RecyclerView attaches the row itself. Any view type other than 1, 2 or 3
        // throws IllegalStateException.
        if (viewType == 1) {
            View inflate = this.inflater.inflate(R.layout.row_share_feed_title, parent, false);
            return new TitleViewHolder(inflate);
        } else if (viewType == 2) {
            View inflate2 = this.inflater.inflate(R.layout.row_share_feed_file, parent, false);
            return new FileViewHolder(inflate2);
        } else if (viewType == 3) {
            View inflate3 = this.inflater.inflate(R.layout.row_share_feed_text, parent, false);
            return new TextViewHolder(inflate3);
        } else {
            throw new IllegalStateException();
        }
    }
}
