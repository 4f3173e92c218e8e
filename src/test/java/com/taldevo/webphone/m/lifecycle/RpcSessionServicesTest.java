/*
 * Drives the app's session services end to end: before each test the PC peer connects to a WebRTC
 * session service on a prepared host and completes the handshake. Tests then issue RPCs by method
 * name with protobuf text-format requests and parse the binary payloads. Calls made with call are
 * answered at once, while requests sent with register reply later and are read with event in the
 * order they arrive. Phone-side state comes from content providers, shadows and helper posts.
 * Setup and teardown stop the onboarding flow and the services in the locator from carrying over
 * between tests.
 */
package com.taldevo.webphone.m.lifecycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.SmsManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.TextFormat;
import com.taldevo.proto.rpc.IRpcServiceQos;
import com.taldevo.proto.rpc.services.extendedfeatures.StartHotspotResponse;
import com.taldevo.proto.rpc.services.info.BatteryHealth;
import com.taldevo.proto.rpc.services.info.BatteryInfoResponse;
import com.taldevo.proto.rpc.services.info.CpuInfoResponse;
import com.taldevo.proto.rpc.services.info.RamInfoResponse;
import com.taldevo.proto.rpc.services.info.StorageInfoResponse;
import com.taldevo.proto.rpc.services.apps.AppIconsResponse;
import com.taldevo.proto.rpc.services.apps.RunnableAppListResponse;
import com.taldevo.proto.rpc.services.notifications.GetNotificationListResponse;
import com.taldevo.proto.rpc.services.notifications.InvokeNotificationAdditionalActionResponse;
import com.taldevo.proto.rpc.services.notifications.NotificationAddedEvent;
import com.taldevo.proto.rpc.services.notifications.NotificationRemovedEvent;
import com.taldevo.proto.rpc.services.onboarding.OnboardingStep;
import com.taldevo.proto.rpc.services.onboarding.OnboardingStepsResponse;
import com.taldevo.proto.rpc.services.onboarding.StateChangedEvent;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.permissions.GrantedState;
import com.taldevo.proto.rpc.services.permissions.PermissionChangedEvent;
import com.taldevo.proto.rpc.services.permissions.PermissionId;
import com.taldevo.proto.rpc.services.permissions.RequiredPermissionsResponse;
import com.taldevo.proto.rpc.services.phonebook.ContactsResponse;
import com.taldevo.proto.rpc.services.policy.ResponseEvent;
import com.taldevo.proto.rpc.services.session.IsAliveResponse;
import com.taldevo.proto.rpc.services.sms.SendResponse;
import com.taldevo.proto.rpc.services.storage.Album;
import com.taldevo.proto.rpc.services.storage.AlbumContentResponse;
import com.taldevo.proto.rpc.services.storage.AlbumsResponse;
import com.taldevo.proto.rpc.services.storage.AudioFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.DocumentFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.PhotoFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.VideoFileInfoResponse;
import com.taldevo.proto.rpc.services.transfer_data.UploadEndedEvent;
import com.taldevo.proto.rpc.services.transfer_signaling.CreateUploadResponse;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.proto.rpc.services.wifi.SsidKind;
import com.taldevo.proto.rpc.services.wifi.SsidsRequest;
import com.taldevo.webphone.TestBackend;
import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory;
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingActivity;
import com.taldevo.webphone.modules.onboarding.state.OnboardingFlow;
import com.taldevo.webphone.services.TransferDataImpl;
import com.taldevo.webphone.services.notifications.NotificationListenerService;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.services.transfer.upload.UploadFileStreamHandler;
import com.taldevo.webphone.shareFeed.validation.ValidatorFactory;
import com.taldevo.webphone.start.ImageDecoderFromFile;
import com.taldevo.webphone.start.PhoneData;
import com.taldevo.webphone.start.PhoneStores;
import com.taldevo.webphone.start.StartApp;
import com.taldevo.webphone.start.TableProvider;
import com.taldevo.webphone.transfer.download.DownloadFileStreamHandler;
import com.taldevo.webphone.webrtc.WebRTCSessionService;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.wifi.DeviceWriter;
import com.taldevo.webphone.wifi.RotationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.content.utils.ContentUtils;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import pc.PcStandIn;
import proto.RpcProto;

/**
 * The services the app registers for a session (RpcSessionManager, ServiceFactory), on the start's
 * host with what a user grants, called by the PC stand-in through the session after its handshake.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcSessionServicesTest {
    /**
     * Every service under test is started on this Robolectric application, and its shadow records
     * the permissions, broadcasts and started services that the tests check.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The notification listener returned by the grant step; tests post and remove notifications
     * through it.
     */
    private NotificationListenerService listener;
    private PcStandIn pc;
    /**
     * Kept so that teardown can destroy the session service this test connected.
     */
    private ServiceController<WebRTCSessionService> service;

    @Before
    public void connect() throws Exception {
        // The host is prepared before the grants and the connection, since those run on it.
        StartApp.prepareHost(app);
        // The session's onboarding flow is this test's, not one an earlier test left.
        OnboardingFlow.factory.setInstance(null);
        // Grants what a user would grant and returns the listener the notification test drives;
        // the contacts permission that later tests rely on is already held from here.
        listener = StartApp.grantAsTheUser(app);
        pc = TestBackend.pc();
        service = TestBackend.connect(app, pc);
        // The test only goes on once the handshake reports success, so every call below runs on an
        // open session.
        assertTrue(TestBackend.pcCall(() -> pc.handshake(2, PcStandIn.FLAVOR, "Test PC", 20_000)).getSuccess());
    }

    @After
    public void disconnect() throws Exception {
        // The service is destroyed before the PC closes, and teardown then waits for the services
        // to unregister.
        service.destroy();
        pc.close();
        // The session's services stop on their own threads; the next test starts without them.
        TestBackend.waitFor(() -> ServiceLocator.getInstance().get(RotationService.class) == null);
    }

    /** The PC's call, answered while the main looper runs. */
    private RpcProto.Response call(String method, String text) throws Exception {
        // Goes through pcCall so that the main looper keeps running while the PC waits, since the
        // phone answers on that looper.
        return TestBackend.pcCall(() -> pc.call(method, text, 20_000));
    }

    /** The next event (or reply to a request sent without waiting) the PC receives. */
    private RpcProto.Response event() throws Exception {
        return TestBackend.pcEvent(pc);
    }

    /** The bytes of a file the PC downloads (its download chunks registered), as createDownload's request names it. */
    private byte[] download(String request) throws Exception {
        return TestBackend.pcCall(() -> pc.download(request, 20_000));
    }

    @Test
    public void answersFromThePhonesState() throws Exception {
        // Requests with no fields are sent as empty text.
        assertTrue(IsAliveResponse.parseFrom(call("session.Session.isAlive", "").getPayload()).getAlive());

        BatteryInfoResponse battery = BatteryInfoResponse.parseFrom(call("info.Info.getBattery", "").getPayload());
        // Battery level is a float and is compared within 0.01.
        assertEquals(80f, battery.getLevel(), 0.01);
        assertEquals(BatteryHealth.GOOD, battery.getHealth());
        // The phone reports as many cores as the test JVM has processors.
        assertEquals(Runtime.getRuntime().availableProcessors(), CpuInfoResponse.parseFrom(call("info.Info.getCpu", "").getPayload()).getCoresNum());
        RamInfoResponse ram = RamInfoResponse.parseFrom(call("info.Info.getRam", "").getPayload());
        // Available RAM must be positive and no more than the total.
        assertTrue(ram.getAvailable() > 0 && ram.getAvailable() <= ram.getTotal());
        // The first storage entry's total must equal the total space of the data directory.
        assertEquals(Environment.getDataDirectory().getTotalSpace(), StorageInfoResponse.parseFrom(
                call("info.Info.getStorage", "").getPayload()).getStorageInfos(0).getTotal());

        // The launcher apps the phone holds (this one), and one's icon as a PNG.
        RunnableAppListResponse apps = RunnableAppListResponse.parseFrom(call("apps.Apps.getRunnableAppList", "").getPayload());
        // The only launcher app is this package, so it comes first in the list.
        assertEquals(app.getPackageName(), apps.getApps(0).getAid().getPackage());
        // The icon request names the app by package and by the launcher activity taken from the
        // list reply, and the reply's icon bytes come out of the first aid-to-icon pair.
        byte[] icon = AppIconsResponse.parseFrom(call("apps.Apps.getAppIcons", "aids { package: \"" + app.getPackageName()
                + "\" activity: \"" + apps.getApps(0).getAid().getActivity() + "\" }").getPayload()).getAidToIcons(0).getValue().getData().toByteArray();
        // Decoding to a bitmap with a positive width shows the bytes are a real image.
        assertTrue(BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth() > 0);

        StartHotspotResponse hotspot = StartHotspotResponse.parseFrom(call("extendedfeatures.ExtendedFeatures.startHotspot", "").getPayload());
        // The hotspot must start and report a non-empty SSID and key.
        assertTrue(hotspot.getSucceeded());
        assertFalse(hotspot.getSsid().isEmpty());
        assertFalse(hotspot.getPreSharedKey().isEmpty());

        // Onboarding asks the PC for its saved Wi-Fi networks; the feedback call on the same
        // looper comes after the PC's registration.
        pc.register("wifi.Wifi.registerEventOnSsidsRequested", "", 10_000);
        assertTrue(call("feedback.Feedback.offerFeedback", "").getSuccess());
        AtomicReference<List<String>> saved = new AtomicReference<>();
        // A Wi-Fi writer on the main looper, whose handler stores the SSID list it gets.
        DeviceWriter wifi = new DeviceWriter(Looper.getMainLooper());
        wifi.setSavedApSsidsHandler((error, id, ssids) -> {
            saved.set(ssids);
            return Unit.INSTANCE;
        });
        wifi.requestSavedApSsids(5);
        // The phone's request reaches the PC as an event asking for saved networks, tagged with a
        // request id.
        SsidsRequest request = SsidsRequest.parseFrom(event().getPayload());
        assertEquals(SsidKind.SAVED, request.getKind());
        // The answer repeats that request id so the phone can match it, and it gives one SSID,
        // "Home".
        call("wifi.Wifi.ssidsResponse", "request_id: " + request.getRequestId() + " ssids: \"Home\"");
        // The handler runs after the reply is processed on the phone, so the test waits for it.
        TestBackend.waitFor(() -> saved.get() != null);
        assertEquals(List.of("Home"), saved.get());
    }

    @Test
    public void notificationAnotherAppPostsIsAnnouncedListedRepliedToAndRemoved() throws Exception {
        // Both notification events are registered before anything is posted, so the add and remove
        // events reach the PC.
        pc.register("notifications.Notifications.registerEventOnNotificationAdded", "", 10_000);
        pc.register("notifications.Notifications.registerEventOnNotificationRemoved", "", 10_000);
        // The list starts empty, so the one entry later can only be the posted notification.
        assertEquals(0, GetNotificationListResponse.parseFrom(
                call("notifications.Notifications.getNotificationList", "offset: 0 page_size: 10").getPayload()).getNotificationsCount());
        // Posts as another app, "com.example.chat" with notification id 4, titled "Dan" with text
        // "see you at 8".
        StatusBarNotification posted = PhoneData.postNotification(app, listener, "com.example.chat", 4, "Dan", "see you at 8");

        NotificationAddedEvent added = NotificationAddedEvent.parseFrom(event().getPayload());
        assertEquals("Dan", added.getNotification().getExtraTitle());
        GetNotificationListResponse list = GetNotificationListResponse.parseFrom(
                call("notifications.Notifications.getNotificationList", "offset: 0 page_size: 10").getPayload());
        assertEquals(1, list.getNotificationsCount());
        assertEquals("Dan", list.getNotifications(0).getExtraTitle());
        assertEquals("see you at 8", list.getNotifications(0).getExtraText());

        // The key from the add event names the notification in the reply call and is checked again
        // in the remove event.
        String key = added.getNotification().getKey();
        // Action 0 is the notification's reply action, and "on my way" goes into its remote input.
        assertTrue(InvokeNotificationAdditionalActionResponse.parseFrom(call("notifications.Notifications.invokeNotificationAdditionalAction",
                "key: \"" + key + "\" action_id: 0 reply: \"on my way\"").getPayload()).getSuccess());
        // The reply is delivered as a broadcast with the chat app's REPLY action, found among all
        // the broadcasts the application sent.
        Intent replied = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.example.chat.REPLY".equals(intent.getAction())).findFirst().get();
        // The typed text sits in the RemoteInput results under the key the posted notification
        // used.
        assertEquals("on my way", RemoteInput.getResultsFromIntent(replied).getCharSequence(PhoneData.REPLY_KEY).toString());

        // Removal is driven through the listener callback, as the system would call it.
        listener.onNotificationRemoved(posted);
        assertEquals(key, NotificationRemovedEvent.parseFrom(event().getPayload()).getKey());
    }

    @Test
    public void listsContactsWithTheirNumbersOnceContactsArePermitted() throws Exception {
        // Registers a table provider under the contacts authority, so the phonebook service reads
        // rows this test inserts.
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        // One phone row for contact 9, "Dan", with a mobile number.
        contacts.insert(Phone.CONTENT_URI, TableProvider.row(Phone.CONTACT_ID, 9, Phone.DISPLAY_NAME, "Dan",
                Phone.NUMBER, "+15550001", Phone.TYPE, Phone.TYPE_MOBILE, ContactsContract.RawContacts.VERSION, 1));

        ContactsResponse list = ContactsResponse.parseFrom(call("phonebook.Phonebook.getContacts", "").getPayload());

        // The number is nested under the contact, not listed as a separate entry.
        assertEquals("Dan", list.getContacts(0).getName());
        assertEquals("+15550001", list.getContacts(0).getNumbers(0).getNumber());
    }

    @Test
    @Config(shadows = PhoneStores.SentBox.class)
    public void sendsAnSmsThroughTheSmsManager() throws Exception {
        // Registers the phone stores the sent-box shadow relies on before any send.
        PhoneStores.register();
        // The send goes out through register, so its reply comes back later as an event, not as
        // the return value.
        pc.register("sms.Sms.send", "send_to: \"+15550001\" body: \"on my way\"", 10_000);
        ShadowSmsManager sms = shadowOf(app.getSystemService(SmsManager.class));
        // The SMS is sent off the test thread, so the test waits until the shadow SMS manager has
        // recorded it.
        TestBackend.waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals("+15550001", sent.getDestinationAddress());
        // A short body is sent as a single part.
        assertEquals(List.of("on my way"), sent.getParts());
        // The phone's SMS service stored the message in the sent box, its first, and reported it sent.
        assertEquals("sms_1", SendResponse.parseFrom(event().getPayload()).getHandle());

        // A send with a body but no send_to fails.
        assertFalse(call("sms.Sms.send", "body: \"nobody\"").getSuccess());
    }

    @Test
    public void passesSendFilesRequestsAndAnswersBetweenThePcAndThePhone() throws Exception {
        // Collects the events the phone-side bus gets, on the default dispatcher, so the test can
        // wait for them with a timeout.
        LinkedBlockingQueue<ServiceTimeouts.Event> phone = new LinkedBlockingQueue<>();
        ServiceTimeouts.INSTANCE.getEventBus().subscribe(Dispatchers.getDefault(), event -> {
            phone.add(event);
            return Unit.INSTANCE;
        });
        pc.register("policy.Policy.registerEventOnResponse", "", 10_000);
        // The PC asks to send files with request id "r1".
        assertTrue(call("policy.Policy.sendFiles", "id: \"r1\" name: \"PC\"").getSuccess());

        // The request must reach the phone's bus within 5 seconds as a SendFiles event that
        // carries the same id.
        ServiceTimeouts.Event request = phone.poll(5, TimeUnit.SECONDS);
        assertTrue(request instanceof ServiceTimeouts.Event.SendFiles);
        assertEquals("r1", request.getId());
        // Producing an accepting answer for "r1" on the bus plays the user's choice on the phone.
        ServiceTimeouts.INSTANCE.getEventBus().produce(new ServiceTimeouts.Event.Answer("r1", true));

        // The answer reaches the PC as a response event with the id and the acceptance.
        ResponseEvent answer = ResponseEvent.parseFrom(event().getPayload());
        assertEquals("r1", answer.getId());
        assertTrue(answer.getAccepted());
    }
    @Test
    public void aPhotoFromThePcIsSavedWithThePicturesSentBackAndDeleted() throws Exception {
        TableProvider media = Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        // 800 bytes from a seeded generator, so the content is the same on every run and matches
        // the declared size.
        byte[] photo = new byte[800];
        new Random(1).nextBytes(photo);
        // Both events are registered before the transfer: upload-ended for the result and
        // download-chunk for the later download.
        pc.register("transfer_data.TransferData.registerEventOnUploadEnded", "", 10_000);
        pc.register("transfer_data.TransferData.registerEventOnDownloadChunk", "", 10_000);
        // createUpload announces a JPEG of 800 bytes for the Media action and returns the transfer
        // id that the data must carry.
        int upload = CreateUploadResponse.parseFrom(call("transfer_signaling.TransferSignaling.createUpload", "share_media_type: File"
                + " action_type: Media file_id: \"p1\" file_name: \"beach.jpg\" size: 800 mime_type: \"image/jpeg\"").getPayload()).getTransferId();
        // The whole photo goes in one upload request, with its bytes escaped into the text-format
        // string.
        pc.register("transfer_data.TransferData.upload", "transfer_id: " + upload + " payload: \""
                + TextFormat.escapeBytes(ByteString.copyFrom(photo)) + "\"", 10_000);
        assertEquals(UploadEndedType._Completed, UploadEndedEvent.parseFrom(event().getPayload()).getResult());

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WebPhone/beach.jpg");
        // The file is written after the completion event, so the test waits until it reaches the
        // full 800 bytes.
        TestBackend.waitFor(() -> saved.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        // The media scanner lists it.
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TableProvider.row("_id", 41, "_data", saved.getPath(),
                "_display_name", "beach.jpg", "_size", 800L, "mime_type", "image/jpeg"));

        // The downloaded bytes must match the uploaded ones exactly.
        assertArrayEquals(photo, download("file_id: \"41\" media_type: Image request_type: Media"));

        assertTrue(call("transfer_signaling.TransferSignaling.deleteFiles", "files_info { file_id: \"41\" media_type: Image }").getSuccess());
        // Deleting through the PC removes the file on disk, not just the media row.
        assertFalse(saved.exists());
    }

    @Test
    public void aStoppedTransferDataServiceLeavesNoQosListener() throws Exception {
        // Records the listeners that the transfer service registers with the QoS object.
        List<Runnable> listeners = new ArrayList<>();
        // The transfer data service is built directly on the main looper, with real download and
        // upload handlers, outside the session.
        TransferDataImpl transfer = new TransferDataImpl(Looper.getMainLooper(),
                new DownloadFileStreamHandler(app, TransferUriProviderFactory.createUriProvider(app), new ContentUtils()),
                new UploadFileStreamHandler(app, ValidatorFactory.createStorageValidator(app)));
        transfer.setQos(new IRpcServiceQos() {
            @Override
            public boolean isSendingAdvised() {
                return true;
            }

            @Override
            public void registerListener(Runnable listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(Runnable listener) {
                listeners.remove(listener);
            }
        });
        // The start callback does nothing, because only the listener count is checked.
        transfer.start(() -> { });
        // Registration is posted to the main looper, so the looper is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // Starting registers exactly one listener.
        assertEquals(1, listeners.size());

        transfer.stop();
        // Stopping is also posted, and after draining the looper the listener must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void aCancelledUploadLeavesNoPartialFile() throws Exception {
        // createUpload alone creates the partial file in the cache's upload folder, before any
        // data is sent.
        int upload = CreateUploadResponse.parseFrom(call("transfer_signaling.TransferSignaling.createUpload", "share_media_type: File"
                + " action_type: Media file_id: \"p2\" file_name: \"half.jpg\" size: 800 mime_type: \"image/jpeg\"").getPayload()).getTransferId();
        File partial = new File(app.getCacheDir(), "upload/half.jpg");
        assertTrue(partial.exists());

        // Cancelling by transfer id deletes the partial file.
        assertTrue(call("transfer_signaling.TransferSignaling.cancelUpload", "transfer_id: " + upload).getSuccess());
        assertFalse(partial.exists());
    }

    @Test
    @Config(shadows = ImageDecoderFromFile.class)
    public void listsThePhotosVideosAudioAndDocumentsMediaStoreHoldsWithThumbnails() throws Exception {
        pc.register("transfer_data.TransferData.registerEventOnDownloadChunk", "", 10_000);
        TableProvider media = Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        // A real 200 by 120 PNG is written to DCIM, so its thumbnail can be decoded.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // replace sets the one row in each media table: a photo and a video in bucket 7, an audio
        // file, and a PDF in the files table.
        media.replace(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TableProvider.row("_id", 10, "_data", photo.getPath(),
                "_display_name", "a.png", "_size", photo.length(), "bucket_display_name", "Camera", "bucket_id", 7,
                "mime_type", "image/png", "height", 120, "width", 200));
        media.replace(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, TableProvider.row("_id", 20, "_data", "/sdcard/DCIM/b.mp4",
                "_display_name", "b.mp4", "_size", 200L, "bucket_display_name", "Camera", "bucket_id", 7, "duration", 5000));
        media.replace(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TableProvider.row("_id", 30, "_data", "/sdcard/Music/c.mp3",
                "_display_name", "c.mp3", "title", "Song", "_size", 300L));
        media.replace(MediaStore.Files.getContentUri("external"), TableProvider.row("_id", 40, "_data", "/sdcard/Download/d.pdf",
                "_display_name", "d.pdf", "mime_type", "application/pdf", "_size", 400L));
        String page = "offset: 0 page_size: 10";

        assertEquals("a.png", PhotoFileInfoResponse.parseFrom(call("storage.MediaStorageMetaData.getPhotos", page).getPayload())
                .getPhotos(0).getFileInfo().getName());
        assertEquals("b.mp4", VideoFileInfoResponse.parseFrom(call("storage.MediaStorageMetaData.getVideos", page).getPayload())
                .getVideos(0).getFileInfo().getName());
        assertEquals("c.mp3", AudioFileInfoResponse.parseFrom(call("storage.MediaStorageMetaData.getAudio", page).getPayload())
                .getAudio(0).getFileInfo().getName());
        assertEquals("d.pdf", DocumentFileInfoResponse.parseFrom(call("storage.MediaStorageMetaData.getDocuments", page).getPayload())
                .getDocuments(0).getFileInfo().getName());
        // The photo and the video share bucket 7, so the first album holds both and reports 2
        // results.
        Album camera = AlbumsResponse.parseFrom(call("storage.MediaStorageMetaData.getAlbums", page).getPayload()).getAlbums(0);
        assertEquals(2, AlbumContentResponse.parseFrom(call("storage.MediaStorageMetaData.getAlbumContents",
                "id: \"" + camera.getId() + "\" " + page).getPayload()).getTotalResults());

        // A thumbnail download uses the photo's media id 10 with thumbnail set to true.
        byte[] thumbnail = download("file_id: \"10\" media_type: Image request_type: Media thumbnail: true");
        // The decoded thumbnail is 120 pixels high, which is the photo's own height.
        assertEquals(120, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getHeight());
    }

    @Test
    public void answersTheRequiredPermissionsAndTellsThePcWhenTheUserGrantsOne() throws Exception {
        pc.register("permissions.Permissions.registerEventOnPermissionStateChanged", "", 10_000);
        RequiredPermissionsResponse required = RequiredPermissionsResponse.parseFrom(call("permissions.Permissions.getRequiredPermissions", "").getPayload());
        // Picks the Phonebook entry from the list of feature and permission pairs.
        RequiredPermissionsResponse.Pair phonebook = required.getRequiredPermissionsList().stream()
                .filter(pair -> pair.getFeature() == Feature.Phonebook).findFirst().get();
        assertEquals(PermissionId.ContactsPermission, phonebook.getPermissions(0).getId());
        // Contacts is already granted here, since setup granted it.
        assertEquals(GrantedState.Granted, phonebook.getPermissions(0).getGranted());

        // The user takes contacts access back, then grants it again; the PC refreshes each time.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Each refresh is sent through register, so the new state comes back as a
        // permission-changed event.
        pc.register("permissions.Permissions.refreshPermission", "feature: Phonebook", 10_000);
        assertEquals(GrantedState.NotGranted, PermissionChangedEvent.parseFrom(event().getPayload()).getGranted());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        pc.register("permissions.Permissions.refreshPermission", "feature: Phonebook", 10_000);
        // After the grant comes back, the event names the feature, the permission and the granted
        // state.
        PermissionChangedEvent granted = PermissionChangedEvent.parseFrom(event().getPayload());
        assertEquals(Feature.Phonebook, granted.getFeature());
        assertEquals(PermissionId.ContactsPermission, granted.getPermissionId());
        assertEquals(GrantedState.Granted, granted.getGranted());
    }

    @Test
    public void givesTheOnboardingStepsAndTheStepThePhoneShows() throws Exception {
        pc.register("onboarding.Onboarding.registerEventOnStateChanged", "", 10_000);
        // The step list starts with the connect step and ends with the finish step.
        List<OnboardingStep> steps = OnboardingStepsResponse.parseFrom(call("onboarding.Onboarding.getOnboardingSteps", "").getPayload()).getStepsList();
        assertEquals(OnboardingStep.ConnectStep, steps.get(0));
        assertEquals(OnboardingStep.FinishStep, steps.get(steps.size() - 1));

        // Opening the onboarding screen makes the phone report the step it shows.
        Robolectric.buildActivity(OnboardingActivity.class).setup();
        StateChangedEvent shown = StateChangedEvent.parseFrom(event().getPayload());
        assertEquals(OnboardingStep.ConnectStep, shown.getCurrentStep());
        // The event carries one state for each step the list returned.
        assertEquals(steps.size(), shown.getStatesCount());
    }
}
