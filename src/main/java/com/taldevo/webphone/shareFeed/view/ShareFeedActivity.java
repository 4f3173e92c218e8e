package com.taldevo.webphone.shareFeed.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.alert.Alert;
import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory;
import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.notepad.editor.NoteStore;
import com.taldevo.webphone.session.SessionStateHolder;
import com.taldevo.webphone.shareFeed.attach.AttachmentActions;
import com.taldevo.webphone.shareFeed.logic.FeedView;
import com.taldevo.webphone.shareFeed.logic.ShareFeedController;
import com.taldevo.webphone.shareFeed.logic.ShareFeedFactory;
import com.taldevo.webphone.shareFeed.logic.ShareFeedView;
import com.taldevo.webphone.shareFeed.logic.ShareItemFactory;
import com.taldevo.webphone.shareFeed.logic.camera.CameraCapturePhotoHandler;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.utils.IntentUriExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The share feed: the items shared between the phone and the PC, newest last, each with its
 * transfer state. Opened when boarding is done and from the transfer error notification. What
 * ShareFeedFactory builds sends the typed text and the attached files and handles the items'
 * actions; while the screen is in the foreground it is the repository's listener, so every change
 * redraws the list. A tap on a row is the item's click (a text opens its menu), a long tap its
 * centre action (cancel or retry).
 */
public class ShareFeedActivity extends AppCompatActivity implements ShareItemRepository.Listener, FeedView {

    private ShareItemRepository repository;
    private FeedItemAdapter adapter;
    private TextView emptyText;
    private ShareFeedView feed;
    private ShareFeedController controller;
    private AttachmentActions attachments;
    private CameraCapturePhotoHandler camera;
    private UriProvider files;
    private ErrorBannerPresenter banner;
    private EditText input;
    private ListView list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feed);
        repository = FeedActionsProvider.ShareServices.getShareItemRepository();
        feed = new ShareFeedFactory().create(this, SessionStateHolder.getSessionState());
        files = TransferUriProviderFactory.createUriProvider(this);
        controller = new ShareFeedController(FeedActionsProvider.createFeedItemActions(this), feed,
                item -> files.isAccessible(Uri.parse(item.getContent())));
        camera = new CameraCapturePhotoHandler();
        attachments = new AttachmentActions(camera, this);
        banner = new ErrorBannerPresenter(findViewById(R.id.feedBanner));
        emptyText = findViewById(R.id.feedEmptyText);
        input = findViewById(R.id.feedInput);
        input.setText(NoteStore.INSTANCE.getNote());
        adapter = new FeedItemAdapter();
        list = findViewById(R.id.feedList);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            FeedItem item = adapter.getItem(position);
            if (item.getType() == FeedItem.ContentType2.TEXT) {
                controller.getClickListener().onMenuClicked(this, item, row);
            } else {
                controller.getClickListener().onClicked(this, item);
            }
        });
        list.setOnItemLongClickListener((parent, row, position, id) -> {
            controller.getClickListener().onCenterActionClicked(adapter.getItem(position));
            return true;
        });
        findViewById(R.id.feedSend).setOnClickListener(v -> {
            feed.showText(input.getText().toString());
            input.setText(null);
        });
        findViewById(R.id.feedAttach).setOnClickListener(v -> attachments.openFilePicker());
    }

    @Override
    protected void onResume() {
        super.onResume();
        repository.setListener(this);
        feed.setView(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        repository.setListener(null);
        feed.setView(null);
        NoteStore.INSTANCE.setNote(input.getText().length() > 0 ? input.getText().toString() : null);
    }

    /**
     * Files picked or photographed are made into feed items and sent. The camera returns no data:
     * the photo is in the file that the capture intent named.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean photo = requestCode == AttachmentActions.REQUEST_TAKE_PHOTO;
        if (resultCode != RESULT_OK || (photo ? camera.getPhotoUri() == null : data == null)
                || (requestCode != AttachmentActions.REQUEST_ATTACH_FILE && !photo)) {
            return;
        }
        ShareItemFactory items = FeedActionsProvider.ShareServices.createShareItemFactory(files);
        List<FeedItem> picked = new ArrayList<>();
        for (Uri uri : photo ? Collections.singletonList(camera.getPhotoUri())
                : new IntentUriExtractor(this).withIntent(data).getUris()) {
            picked.add(items.createShareItemFromUri(this, uri));
        }
        feed.addItems(picked);
    }

    @Override
    public void showAlert(Alert alert) {
        banner.update(alert, true);
    }

    @Override
    public void showProgress(boolean shown) {
        findViewById(R.id.feedProgress).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scrollTo(int position) {
        list.smoothScrollToPosition(position);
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
