/*
 * Each test starts from a signed-in phone, a new PcStandIn and an emptied repository, with no
 * screen and no session service. connect() joins the PC's published room, starts
 * WebRTCSessionService by hand, handshakes and registers the PC for download triggers. The tests
 * differ in when open() and connect() run relative to the share: before it, after it, or with an
 * item already waiting. Phone-to-PC texts are read back with received(), and PC-to-phone items are
 * checked in the list rows and the repository.
 */
package com.taldevo.webphone.shareFeed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateDownloadTrigger;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.helpers.SessionConnectorImpl;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.webrtc.WebRTCSessionService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import pc.PcStandIn;
import proto.RpcProto;

/**
 * The share feed with the PC (the PC stand-in): a text sent from the screen reaches the PC as the
 * download trigger it registered for, and a text sent while the PC is away goes out once it
 * connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedPcTest {
    /**
     * Robolectric's application for the running test, used for sign-in, the session connector, the
     * service intent and file access.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PcStandIn pc;
    private ServiceController<WebRTCSessionService> service;
    private ShareItemRepository repository;
    private ActivityController<ShareFeedActivity> screen;
    private ShareFeedActivity activity;

    /**
     * Signs the phone in before each test, but the PC takes part only once connect() runs, so a
     * test can share while the PC is away.
     */
    @Before
    public void openTheFeed() throws Exception {
        TestBackend.signaling();
        TestBackend.signIn(app);
        pc = TestBackend.pc();
        repository = FeedActionsProvider.ShareServices.getShareItemRepository();
        // The repository is shared with the screen; clearing it makes item counts and the order of
        // what the PC receives start fresh for this test.
        repository.clear();
    }

    @After
    public void close() {
        // screen and service exist only if the test opened the feed or connected, hence the null
        // checks; pc always exists because it is made in @Before.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        pc.close();
    }

    /** The phone joins the PC's room, the PC shakes hands and registers for the phone's shares. */
    private void connect() throws Exception {
        pc.signIn();
        String room = pc.publishRoom(10_000);
        new SessionConnectorImpl(app).connectWebRtc(room);
        // Robolectric only records service starts, so the session service is built and started
        // from TestBackend's connect intent here.
        Intent connect = TestBackend.connectIntent(app);
        service = Robolectric.buildService(WebRTCSessionService.class, connect).create().startCommand(0, 1);
        // Passing null text makes call() send the handshake, which must succeed before the
        // registration below.
        assertTrue(call("session.Session.handshake", null).getSuccess());
        // After this registration, the phone's text shares reach the PC as events that received()
        // reads.
        pc.register("transfer_signaling.TransferSignaling.registerEventOnDownloadTrigger", "", 10_000);
    }

    /** The PC's call (its handshake when text is null), answered while the main looper runs. */
    private RpcProto.Response call(String method, String text) throws Exception {
        // A null text picks the handshake; any other text is sent as the request for method. Both
        // wait up to 20_000.
        return TestBackend.pcCall(() -> text == null
                ? pc.handshake(2, PcStandIn.FLAVOR, "Test PC", 20_000) : pc.call(method, text, 20_000));
    }

    private void open() {
        // Builds the screen at most once per test, so a later send() or open() reuses the same
        // activity.
        if (activity == null) {
            screen = Robolectric.buildActivity(ShareFeedActivity.class).setup();
            activity = screen.get();
        }
    }

    private void send(String text) {
        open();
        ((EditText) activity.findViewById(R.id.feedInput)).setText(text);
        // The tap stores the item; whether it goes out at once depends on whether connect() has
        // already run.
        activity.findViewById(R.id.feedSend).performClick();
    }

    /** The text of the next share the PC receives. */
    private String received() throws Exception {
        // The next event's payload is parsed as the CreateDownloadTrigger that the PC registered
        // for, and its text is the shared text.
        return CreateDownloadTrigger.parseFrom(TestBackend.pcEvent(pc).getPayload()).getText();
    }

    @Test
    public void textSentWithThePcConnectedReachesIt() throws Exception {
        connect();

        send("meet at 5");

        assertEquals("meet at 5", received());
    }

    @Test
    public void textSentWhileThePcIsAwayGoesOutWhenItConnects() throws Exception {
        send("see you");
        // Waiting for the stored item makes sure the share exists before the PC connects.
        TestBackend.waitFor(() -> repository.getItems().size() == 1);

        connect();

        assertEquals("see you", received());
    }

    @Test
    public void itemLeftWaitingGoesOutWhenTheFeedOpensWithThePcConnected() throws Exception {
        connect();
        // Built directly as a pending phone-side text with progress 0, then added to the
        // repository without going through the screen.
        FeedItem waiting = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, "left over");
        waiting.setState(new FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0));
        repository.add(waiting);

        // The feed opens only after the PC is connected; the assertion expects that opening is
        // what sends the waiting item.
        open();

        assertEquals("left over", received());
    }

    @Test
    public void textSentByThePcAppearsAsAnItem() throws Exception {
        // The screen is opened before connecting, so the list already exists when the PC's upload
        // arrives.
        open();
        connect();

        // The request is protobuf text format: a Text share whose payload_text becomes the new
        // row's first line.
        assertTrue(call("transfer_signaling.TransferSignaling.createUpload", "share_media_type: Text payload_text: \"from the PC\"").getSuccess());

        ListView list = activity.findViewById(R.id.feedList);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("from the PC", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void fileSentByThePcAppearsAsAnItem() throws Exception {
        open();
        connect();
        File file = new File(app.getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "the minutes".getBytes(StandardCharsets.UTF_8));

        assertTrue(TestBackend.pcCall(() -> pc.sendFile(file, 20_000)).getSuccess());

        ListView list = activity.findViewById(R.id.feedList);
        // Waits for the row's name as well as its count, since the count alone does not show that
        // the file's row is filled in.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1
                && "minutes.txt".equals(((TextView) list.getAdapter().getView(0, null, list)
                        .findViewById(android.R.id.text1)).getText().toString()));
        FeedItem item = repository.getItems().get(0);
        // An incoming file that has arrived reads IDLE, and its content is a Uri that the resolver
        // opens to the bytes written above.
        assertEquals(FeedItem.TransferState.TransferStatus.IDLE, item.getState().getStatus());
        try (InputStream saved = app.getContentResolver().openInputStream(Uri.parse(item.getContent()))) {
            assertEquals("the minutes", new String(saved.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
