/*
 * Shows permissions as checkable text rows, each checked when its permission is granted.
 * setPermissions replaces the whole list and redraws it, and a tap on a row calls the listener
 * from setOnItemClickListener with the row's current position.
 */
package com.taldevo.webphone.permissions.user.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The rows of PermissionListView: one per permission, its name checked when it is granted. A tap
 * on a row is passed on with the row's position.
 */
public final class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.ViewHolder> {

    /**
     * One permission as the list shows it.
     */
    public static final class PermissionItem {
        private final String name;
        private final boolean granted;

        public PermissionItem(String name, boolean granted) {
            this.name = name;
            this.granted = granted;
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the CheckedTextView in the platform's simple_list_item_checked layout that
            // onCreateViewHolder inflates.
            text = itemView.findViewById(android.R.id.text1);
        }
    }

    private final List<PermissionItem> permissions = new ArrayList<>();
    private Function1<Integer, Unit> onItemClickListener;

    public void setPermissions(List<PermissionItem> permissions) {
        // The items are copied in, so later changes to the caller's list reach the adapter only
        // through another setPermissions call.
        this.permissions.clear();
        this.permissions.addAll(permissions);
        // Redraws every row, since no finer change is worked out.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Function1<Integer, Unit> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_checked, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Set once per holder; the position is read at tap time, so it stays right after the
        // holder is rebound to another row.
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Taps are dropped when no listener is set or the row has no position, as happens
            // while it is being removed.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.invoke(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermissionItem item = permissions.get(position);
        holder.text.setText(item.name);
        holder.text.setChecked(item.granted);
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }
}
