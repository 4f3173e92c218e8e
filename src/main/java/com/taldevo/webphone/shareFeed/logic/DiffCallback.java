package com.taldevo.webphone.shareFeed.logic;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares a list before and after a change for DiffUtil. Items match when they are equal; a
 * matched item counts as unchanged only when it is the very same object, so a rebuilt entry is
 * always bound again.
 */
public final class DiffCallback<T> extends DiffUtil.Callback {
    private final List<? extends T> newItems;
    private final List<? extends T> oldItems;

    public DiffCallback(List<? extends T> newItems, List<? extends T> oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldItems.get(oldItemPosition);
        return oldItem != null && oldItem.equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
    }
}
