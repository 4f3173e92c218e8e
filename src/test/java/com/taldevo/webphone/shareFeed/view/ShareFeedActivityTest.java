/*
 * Uses the shared ShareItemRepository as the record to wait on, and the list rows as what the user
 * sees. Each step acts through the screen's views, waits for the repository's size or an item's
 * state to change, then reads the row's state text with stateOfRow. The final check on a second
 * screen depends on the repository outliving the first activity.
 */
package com.taldevo.webphone.shareFeed.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Without the PC, a sent text waits, an attached empty file is refused with its alert, a waiting
 * item can be cancelled, and the items are still there when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedActivityTest {

    @Test
    public void sendsWhatTheUserSharesAndKeepsItAcrossTheScreensRestart() throws Exception {
        ShareItemRepository repository = FeedActionsProvider.ShareServices.getShareItemRepository();
        // Clears items left by other tests so the counts of 1 and 2 below count only this test's
        // items.
        repository.clear();
        ActivityController<ShareFeedActivity> controller = Robolectric.buildActivity(ShareFeedActivity.class).setup();
        ShareFeedActivity activity = controller.get();
        // The storage permissions are granted before the attach button is pressed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ((EditText) activity.findViewById(R.id.feedInput)).setText("meet at 5");
        // With no PC connected, the text is stored and its row shows the pending state.
        activity.findViewById(R.id.feedSend).performClick();
        TestBackend.waitFor(() -> repository.getItems().size() == 1);
        assertEquals(activity.getString(R.string.share_feed_state_pending), stateOfRow(activity, 0));

        // createNewFile makes a zero-length file, which is the empty case the screen must refuse.
        File empty = new File(activity.getCacheDir(), "empty.txt");
        empty.createNewFile();
        activity.findViewById(R.id.feedAttach).performClick();
        // The attach button starts a picker for result; answering with RESULT_OK and the file's
        // Uri plays the user's pick.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        // The refused file still becomes a second item, and its row shows the same error text as
        // the banner's subtitle.
        TestBackend.waitFor(() -> repository.getItems().size() == 2);
        TestBackend.waitFor(() -> activity.findViewById(R.id.feedBanner).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.share_feed_error_file_empty),
                ((TextView) activity.findViewById(R.id.errorMsgTextSubTitle)).getText().toString());
        assertEquals(activity.getString(R.string.share_feed_error_file_empty), stateOfRow(activity, 1));

        // A long tap cancels the waiting text.
        ListView list = activity.findViewById(R.id.feedList);
        // Calls the listener directly with position 0, the text item; the view is null and the id
        // is 0, so only the position identifies the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        TestBackend.waitFor(() -> repository.getItems().get(0).isCanceled());

        // The first screen is fully torn down before a new one is built, so the reopened rows can
        // only come from the repository.
        controller.pause().stop().destroy();
        ShareFeedActivity reopened = Robolectric.buildActivity(ShareFeedActivity.class).setup().get();
        ListView rows = reopened.findViewById(R.id.feedList);
        // Both items remain, the cancelled text and the refused file, and row 0 is still the text.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("meet at 5", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * Waits until the adapter has a row at position, then reads that row's second text line, where
     * the item's state is shown; a null convertView makes getView build a fresh row each call.
     */
    private static String stateOfRow(ShareFeedActivity activity, int position) throws InterruptedException {
        ListView list = activity.findViewById(R.id.feedList);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > position);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text2)).getText().toString();
    }
}
