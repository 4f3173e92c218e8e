package com.taldevo.webphone.shareFeed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareFeedActivityTest {

    @Test
    public void showsTheSharedItemsAndFollowsTheirTransfersWhileOpen() {
        ShareItemRepository repository = FeedActionsProvider.ShareServices.getShareItemRepository();
        repository.clear();
        FeedItem received = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PC, "hello");
        received.setState(new FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0));
        repository.add(received);

        ActivityController<ShareFeedActivity> controller = Robolectric.buildActivity(ShareFeedActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.feedList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, controller.get().findViewById(R.id.feedEmptyText).getVisibility());

        FeedItem sent = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, "note");
        sent.setState(new FeedItem.TransferState(FeedItem.TransferState.TransferStatus.UPLOADING, 40));
        repository.add(sent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("note", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("40%", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        repository.cancel(sent.getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        row = list.getAdapter().getView(1, null, list);
        assertEquals(controller.get().getString(R.string.unable_to_transfer),
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        controller.pause();
        assertFalse(repository.isConnected());
    }
}
