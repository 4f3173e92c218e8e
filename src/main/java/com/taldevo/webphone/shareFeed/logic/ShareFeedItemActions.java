/*
 * Carries out user actions on share-feed items as ShareTransferListener callbacks. It removes
 * items from the repository, stores or copies item URIs through ShareFeedClipboard, and copies
 * text to the system clipboard. It also launches calendar, share, file and dialer activities.
 * Several actions are reported to ShareFeedTracker.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTracker;
import com.taldevo.webphone.utils.clipboard.ShareFeedClipboard;

import core.platform.intents.IntentUtils;

public class ShareFeedItemActions implements ShareTransferListener {
    private ShareFeedTracker actions;
    private ShareItemRepository repository;
    private ShareFeedClipboard clipboard;

    public ShareFeedItemActions(ShareItemRepository repository, ShareFeedTracker actions, ShareFeedClipboard clipboard) {
        this.repository = repository;
        this.actions = actions;
        this.clipboard = clipboard;
    }

    @Override
    public void onItemRemove(FeedItem item) {
        repository.remove(item);
        // Removal is reported with the name of the item's status enum constant.
        String status = item.getState().getStatus().name();
        actions.remove(status);
    }

    @Override
    public void onProgress(Context context, long visibilityDate, long hidingDate) {
        // Opens an event editor prefilled with a timed, not all-day, event spanning the two
        // values, which are taken as epoch milliseconds.
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra("beginTime", visibilityDate);
        calIntent.putExtra("endTime", hidingDate);
        calIntent.putExtra("allDay", false);
        context.startActivity(calIntent);
    }

    @Override
    public void onItemCancelled(FeedItem item) {
        Uri uri = Uri.parse(item.getContent());
        clipboard.saveUri(uri, item.getFile().getPath());
        actions.trackOpenFile();
    }

    @Override
    public void onItemShared(Context context, FeedItem item) {
        Uri uri = Uri.parse(item.getContent());
        clipboard.copyUri(uri);
        android.widget.Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemOpened(Context context, FeedItem item) {
        Intent intent;
        // Text items are shared as plain content under the app name; any other type is opened as a
        // file from its path and content URI.
        if (item.getType() == FeedItem.ContentType2.TEXT) {
            intent = IntentUtils.createShareIntent(item.getContent(), context.getString(R.string.app_name));
        } else {
            Uri uri = Uri.parse(item.getContent());
            intent = IntentUtils.createFileIntent(item.getFile().getPath(), uri);
        }
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        actions.trackShareFile();
    }

    @Override
    public void onItemSaved(Context context, FeedItem item) {
        ClipboardManager clipboard = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
        ClipData clip = ClipData.newPlainText("copied text", item.getContent());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
        actions.trackCopyText();
    }

    @Override
    public void onTextShared(Context context, String text) {
        // The text is used as a phone number to fill the dialer; no call is placed.
        Uri uri = Uri.fromParts("tel", text, null);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }
}
