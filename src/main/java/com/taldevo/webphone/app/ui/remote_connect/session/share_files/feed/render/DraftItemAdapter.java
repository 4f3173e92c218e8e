/*
 * Binds the drafts list to rows inflated from row_draft_file, reusing FeedAdapter's holder type.
 * All drawing of a row is left to the ItemRenderer, which gets the item and its position.
 */
package com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;

import java.util.List;

/**
 * The row of picked files on the drafts page; the renderer binds each row.
 */
public final class DraftItemAdapter extends RecyclerView.Adapter<FeedAdapter.ItemViewHolder> {
    private final LayoutInflater inflater;
    private final ItemRenderer renderer;
    /**
     * Held as given, not copied; changes show only once setItems or a notify call refreshes the
     * rows.
     */
    private List<DraftItem> items;

    public DraftItemAdapter(Context context, List<DraftItem> items, ItemRenderer renderer) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.renderer = renderer;
    }

    public void setItems(List<DraftItem> items) {
        this.items = items;
        // Redraws every row, since no per-item change is known.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here; the RecyclerView adds the row itself, and parent only supplies the
        // layout parameters.
        return new FeedAdapter.ItemViewHolder(inflater.inflate(R.layout.row_draft_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedAdapter.ItemViewHolder holder, int position) {
        renderer.renderItem(items.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
