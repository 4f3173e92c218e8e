package com.taldevo.webphone.m.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.google.protobuf.Message;
import com.google.protobuf.Service;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.extendedfeatures.StartHotspotResponse;
import com.taldevo.proto.rpc.services.info.BatteryHealth;
import com.taldevo.proto.rpc.services.info.BatteryInfoResponse;
import com.taldevo.proto.rpc.services.notifications.GetNotificationListRequest;
import com.taldevo.proto.rpc.services.notifications.GetNotificationListResponse;
import com.taldevo.proto.rpc.services.phonebook.ContactsResponse;
import com.taldevo.proto.rpc.services.policy.ResponseEvent;
import com.taldevo.proto.rpc.services.policy.SendFilesEvent;
import com.taldevo.proto.rpc.services.session.HandshakeRequest;
import com.taldevo.proto.rpc.services.session.IsAliveResponse;
import com.taldevo.proto.rpc.services.session.ProtocolVersion;
import com.taldevo.proto.rpc.services.sms.SendRequest;
import com.taldevo.proto.rpc.services.sms.SendResponse;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.permissions.features.DefaultPermissionFeatures;
import com.taldevo.webphone.permissions.state.PermissionStateProvider;
import com.taldevo.webphone.services.ExtendedFeaturesService;
import com.taldevo.webphone.services.InfoService;
import com.taldevo.webphone.services.NotificationsServiceImpl;
import com.taldevo.webphone.services.PhonebookService;
import com.taldevo.webphone.services.PolicyImpl;
import com.taldevo.webphone.services.RpcSessionImpl;
import com.taldevo.webphone.services.SmsServiceImpl;
import com.taldevo.webphone.services.notifications.NotificationListenerService;
import com.taldevo.webphone.services.policy.ServiceTimeouts;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.mirroring.controller.MirroringProvider;
import app.testing.TableProvider;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import proto.RpcProto;

/**
 * The services as the app registers them for a session (RpcSessionManager, ServiceFactory), on
 * the start's host, called as the PC calls them after its handshake.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcSessionServicesTest {
    private final Looper main = Looper.getMainLooper();
    private Application app;
    private NotificationListenerService listener;
    private RpcSessionManager session;
    private RpcTestClient pc;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.prepareHost(app);
        listener = StartApp.grantAsTheUser(app);
        FeatureFlags flags = FeatureFlagsProvider.getFeatures(app);
        session = new RpcSessionManager(app, new DefaultPermissionFeatures(app, flags, new PermissionChecker(app, flags),
                new PermissionStateProvider(app)), main, (error, local, remote) -> { });
        pc = new RpcTestClient();
        MirroringProvider noVideo = (MirroringProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MirroringProvider.class}, (proxy, method, args) -> null);
        session.init();
        session.start(pc.server(), new RpcTestClient().server(), noVideo, () -> { });
        shadowOf(main).idle();
        RpcProto.Response handshake = pc.call(new RpcSessionImpl((request, callback) -> { }, main), "handshake",
                HandshakeRequest.newBuilder().setVersion(ProtocolVersion.newBuilder().setMajor(2).setMinor(5)
                        .setFlavor(app.getString(R.string.flavor_identifier))).build());
        assertTrue(handshake.getSuccess());
    }

    @After
    public void disconnect() {
        session.stop();
        shadowOf(main).idle();
        pc.stop();
    }

    private RpcProto.Response call(Class<?> service, String method, Message request) throws Exception {
        return pc.call((Service) session.getService(service), method, request);
    }

    @Test
    public void answersFromThePhonesState() throws Exception {
        RpcProto.Response alive = pc.call(new RpcSessionImpl((request, callback) -> { }, main), "isAlive", Empty.getDefaultInstance());
        assertTrue(IsAliveResponse.parseFrom(alive.getPayload()).getAlive());

        BatteryInfoResponse battery = BatteryInfoResponse.parseFrom(call(InfoService.class, "getBattery", Empty.getDefaultInstance()).getPayload());
        assertEquals(80f, battery.getLevel(), 0.01);
        assertEquals(BatteryHealth.GOOD, battery.getHealth());

        StartHotspotResponse hotspot = StartHotspotResponse.parseFrom(call(ExtendedFeaturesService.class, "startHotspot", Empty.getDefaultInstance()).getPayload());
        assertTrue(hotspot.getSucceeded());
        assertFalse(hotspot.getSsid().isEmpty());
        assertFalse(hotspot.getPreSharedKey().isEmpty());
    }

    @Test
    public void listsANotificationAnotherAppPosted() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        Notification notification = new Notification.Builder(app, "messages").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Dan").setContentText("see you at 8").build();
        StatusBarNotification posted = new StatusBarNotification(chat.packageName, chat.packageName, 4, null, 10123, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);

        GetNotificationListResponse list = GetNotificationListResponse.parseFrom(call(NotificationsServiceImpl.class, "getNotificationList",
                GetNotificationListRequest.newBuilder().setOffset(0).setPageSize(10).build()).getPayload());

        assertEquals(1, list.getNotificationsCount());
        assertEquals("Dan", list.getNotifications(0).getExtraTitle());
        assertEquals("see you at 8", list.getNotifications(0).getExtraText());
    }

    @Test
    public void listsContactsWithTheirNumbersOnceContactsArePermitted() throws Exception {
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        contacts.insert(Phone.CONTENT_URI, TableProvider.row(Phone.CONTACT_ID, 9, Phone.DISPLAY_NAME, "Dan",
                Phone.NUMBER, "+15550001", Phone.TYPE, Phone.TYPE_MOBILE, ContactsContract.RawContacts.VERSION, 1));

        ContactsResponse list = ContactsResponse.parseFrom(call(PhonebookService.class, "getContacts", Empty.getDefaultInstance()).getPayload());

        assertEquals("Dan", list.getContacts(0).getName());
        assertEquals("+15550001", list.getContacts(0).getNumbers(0).getNumber());
    }

    @Test
    public void sendsAnSmsThroughTheSmsManager() throws Exception {
        TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, "sms");
        pc.send((Service) session.getService(SmsServiceImpl.class), "send", SendRequest.newBuilder().addSendTo("+15550001").setBody("on my way").build());
        ShadowSmsManager sms = shadowOf(app.getSystemService(SmsManager.class));
        for (int i = 0; i < 50 && sms.getLastSentMultipartTextMessageParams() == null; i++) {
            Thread.sleep(100);
        }
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals("+15550001", sent.getDestinationAddress());
        assertEquals(List.of("on my way"), sent.getParts());
        // The phone's SMS service stores the message in the sent box and reports it sent.
        provider.insert(Telephony.Sms.CONTENT_URI, TableProvider.row("_id", 12, "address", "+15550001", "body", "on my way",
                "type", Telephony.Sms.MESSAGE_TYPE_SENT));
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        assertEquals("sms_12", SendResponse.parseFrom(pc.next().getPayload()).getHandle());

        assertFalse(call(SmsServiceImpl.class, "send", SendRequest.newBuilder().setBody("nobody").build()).getSuccess());
    }

    @Test
    public void passesSendFilesRequestsAndAnswersBetweenThePcAndThePhone() throws Exception {
        LinkedBlockingQueue<ServiceTimeouts.Event> phone = new LinkedBlockingQueue<>();
        ServiceTimeouts.INSTANCE.getEventBus().subscribe(Dispatchers.getDefault(), event -> {
            phone.add(event);
            return Unit.INSTANCE;
        });
        pc.send((Service) session.getService(PolicyImpl.class), "registerEventOnResponse", Empty.getDefaultInstance());
        assertTrue(call(PolicyImpl.class, "sendFiles", SendFilesEvent.newBuilder().setId("r1").setName("PC").build()).getSuccess());

        ServiceTimeouts.Event request = phone.poll(5, TimeUnit.SECONDS);
        assertTrue(request instanceof ServiceTimeouts.Event.SendFiles);
        assertEquals("r1", request.getId());
        ServiceTimeouts.INSTANCE.getEventBus().produce(new ServiceTimeouts.Event.Answer("r1", true));

        ResponseEvent answer = ResponseEvent.parseFrom(pc.next().getPayload());
        assertEquals("r1", answer.getId());
        assertTrue(answer.getAccepted());
    }
}
