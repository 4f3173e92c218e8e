package com.taldevo.webphone.sharefeed.message;

import android.os.Handler;
import android.os.Looper;

import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The share feed's items in arrival order. Transfers change them from their own threads; the
 * listener, which the feed on screen sets, hears of each change on the main thread. Positions out
 * of range, such as the -1 of an item that is gone, change nothing.
 */
public class ShareItemRepository implements ShareFeedStore {

    public interface Listener {
        void onItemChanged(int position);

        void onItemAdded(int position, FeedItem item);

        void onItemRemoved(FeedItem item);
    }

    private final List<FeedItem> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;

    /**
     * null detaches the feed.
     */
    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Whether a feed is showing the items.
     */
    public synchronized boolean isConnected() {
        return listener != null;
    }

    /**
     * The item with the id, or null.
     */
    public synchronized FeedItem getItem(int itemId) {
        int index = indexOf(itemId);
        return index < 0 ? null : items.get(index);
    }

    /**
     * Position of the item with the id, or -1.
     */
    public synchronized int indexOf(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized void add(FeedItem item) {
        insert(items.size(), item);
    }

    @Override
    public synchronized List<FeedItem> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized void clear() {
        for (FeedItem item : new ArrayList<>(items)) {
            remove(item);
        }
    }

    @Override
    public synchronized void addAll(List<FeedItem> newItems) {
        for (FeedItem item : newItems) {
            add(item);
        }
    }

    @Override
    public synchronized void remove(FeedItem item) {
        if (items.remove(item)) {
            Listener current = listener;
            if (current != null) {
                mainHandler.post(() -> current.onItemRemoved(item));
            }
        }
    }

    @Override
    public synchronized void removeAt(int index) {
        if (index >= 0 && index < items.size()) {
            remove(items.get(index));
        }
    }

    @Override
    public synchronized void insert(int index, FeedItem item) {
        if (index < 0 || index > items.size()) {
            return;
        }
        items.add(index, item);
        Listener current = listener;
        if (current != null) {
            mainHandler.post(() -> current.onItemAdded(index, item));
        }
    }

    /**
     * Sets the transfer figures of the item at the position.
     */
    @Override
    public synchronized void setItemState(int index, ShareMetrics.TransferSnapshot state) {
        if (index >= 0 && index < items.size()) {
            items.get(index).setAttachment(state);
            notifyChanged(index);
        }
    }

    /**
     * Sets the transfer state of the item at the position.
     */
    @Override
    public synchronized void setItemAction(int index, FeedItem.TransferState state) {
        if (index >= 0 && index < items.size()) {
            items.get(index).setState(state);
            notifyChanged(index);
        }
    }

    /**
     * Marks the item with the id as cancelled: an error state of type CANCELED, with no progress.
     */
    public synchronized void cancel(int itemId) {
        setItemAction(indexOf(itemId), new FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0,
                new FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.CANCELED)));
    }

    private void notifyChanged(int index) {
        Listener current = listener;
        if (current != null) {
            mainHandler.post(() -> current.onItemChanged(index));
        }
    }
}
