/*
 * Drives the share-files activity end to end under Robolectric: pick one file through the content
 * picker, see it listed as a selected draft, enter a sender name and submit. The test then reads
 * the results from the RemoteConnectConfig.INSTANCE singleton and from the share item repository.
 * That singleton is shared process state, so the session id is set on it before the activity is
 * built.
 */
package com.taldevo.webphone.app.remote_connect.session.share_files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drafts page shows the files picked, the last one selected, and hands them with the sender's
 * name to the send-files page, which stores them for the contact's PC.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFilesActivityTest {

    @Test
    public void pickedFilesAreShownAsDraftsAndSentOnSubmit() throws Exception {
        // Set before the activity is built, so the activity finds a session when it starts.
        RemoteConnectConfig.INSTANCE.setSessionId("session-1");
        ShareFilesActivity activity = Robolectric.buildActivity(ShareFilesActivity.class).setup().get();
        // Setup may finish before the layout is shown, so the test polls until the pick button
        // exists.
        TestBackend.waitFor(() -> activity.findViewById(R.id.buttonAction) != null);
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // Three bytes are enough for the picked URI to point at a real, non-empty file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        activity.findViewById(R.id.buttonAction).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Hands the file URI back as a successful picker result, as the system picker would return
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        RecyclerView drafts = activity.findViewById(R.id.listItems);
        // The list fills asynchronously, so the test waits until it holds exactly the one picked
        // file.
        TestBackend.waitFor(() -> drafts.getChildCount() == 1);
        assertEquals(View.VISIBLE, drafts.getChildAt(0).findViewById(R.id.draftSelected).getVisibility());

        ((EditText) activity.findViewById(R.id.editTextTextPersonName)).setText("Dana");
        activity.findViewById(R.id.buttonSubmit).performClick();
        // Submitting stores the typed name and the drafts on the shared config rather than passing
        // them only in an intent.
        assertEquals("Dana", RemoteConnectConfig.INSTANCE.getRemoteName());
        FeedItem sent = RemoteConnectConfig.INSTANCE.getShareItems().get(0);
        assertEquals("photo.jpg", sent.getFile().getName());
        // Storing in the repository happens later than submit, so the test polls for the same item
        // it read from the config.
        TestBackend.waitFor(() -> FeedActionsProvider.ShareServices.getShareItemRepository().getItems().contains(sent));
        // The send-files page replaced the drafts.
        TestBackend.waitFor(() -> activity.findViewById(R.id.btnDone) != null);
    }
}
