package com.taldevo.webphone.shareFeed.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;

import java.util.ArrayList;

/**
 * The share feed: the items shared between the phone and the PC, newest last, each with its
 * transfer state. Opened when boarding is done and from the transfer error notification. While it
 * is in the foreground it is the repository's listener, so every change redraws the list.
 */
public class ShareFeedActivity extends AppCompatActivity implements ShareItemRepository.Listener {

    private ShareItemRepository repository;
    private FeedItemAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feed);
        repository = FeedActionsProvider.ShareServices.getShareItemRepository();
        emptyText = findViewById(R.id.feedEmptyText);
        adapter = new FeedItemAdapter();
        ListView list = findViewById(R.id.feedList);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        repository.setListener(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        repository.setListener(null);
    }

    @Override
    public void onItemChanged(int position) {
        refresh();
    }

    @Override
    public void onItemAdded(int position, FeedItem item) {
        refresh();
    }

    @Override
    public void onItemRemoved(FeedItem item) {
        refresh();
    }

    /**
     * The repository posts its changes, so the list is read again as a whole rather than patched
     * at the posted positions.
     */
    private void refresh() {
        adapter.clear();
        adapter.addAll(repository.getItems());
        emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * What the row says about the transfer: the error message, the progress, or nothing once the
     * item is done.
     */
    private String describeState(FeedItem item) {
        FeedItem.TransferState state = item.getState();
        switch (state.getStatus()) {
            case ERROR:
                int message = state.getError().getCode();
                return message != 0 ? getString(message) : getString(R.string.unable_to_transfer);
            case PENDING:
                return getString(R.string.share_feed_state_pending);
            case DOWNLOADING:
            case UPLOADING:
            case SAVING:
                return getString(R.string.share_feed_state_progress, state.getProgress());
            default:
                return "";
        }
    }

    private class FeedItemAdapter extends ArrayAdapter<FeedItem> {
        FeedItemAdapter() {
            super(ShareFeedActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1,
                    new ArrayList<>());
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            FeedItem item = getItem(position);
            String title = item.getType().isFile() && item.getFile() != null
                    ? item.getFile().getName() : item.getContent();
            ((TextView) row.findViewById(android.R.id.text1)).setText(title);
            ((TextView) row.findViewById(android.R.id.text2)).setText(describeState(item));
            return row;
        }
    }
}
