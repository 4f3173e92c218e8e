/*
 * Robolectric tests that drive SmsServiceImpl through an RpcTestClient against fake content
 * providers for the sms, mms-sms and contacts authorities. setUp seeds one thread, id 7, whose
 * recipient id 3 resolves to NUMBER, and the contacts provider maps that number to the name Dan.
 * The first test checks that getConversations fails before start and afterwards returns that
 * thread. The second checks that inserting an inbox SMS, after the client registers for events,
 * pushes a NewMessageEvent to the client. tearDown stops the service, then drains the main looper,
 * then stops the client.
 */
package com.taldevo.webphone.services;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.sms.Conversation;
import com.taldevo.proto.rpc.services.sms.ConversationsRequest;
import com.taldevo.proto.rpc.services.sms.ConversationsResponse;
import com.taldevo.proto.rpc.services.sms.Message;
import com.taldevo.proto.rpc.services.sms.NewMessageEvent;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.services.sms.publish.SmsMuteStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.messages.MessageSource;
import app.log.AndroidLogger;
import app.log.Logger;
import app.permissions.PermissionManager;
import com.taldevo.webphone.start.TableProvider;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class SmsServiceImplTest {
    private static final String NUMBER = "+15550001";
    /**
     * The one main looper is shared by PermissionManager, the service and the test, so work posted
     * to it runs only when the test idles its shadow.
     */
    private final Looper main = Looper.getMainLooper();
    private Application app;
    private TableProvider sms;
    private SmsServiceImpl service;
    private RpcTestClient client;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        // Kept in a field so the event test can insert into it; Telephony.Sms.CONTENT_URI uses the
        // "sms" authority, so that insert lands here.
        sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        TableProvider threads = Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        // The seeded rows form a chain: conversation 7 lists recipient id "3", canonical address 3
        // is NUMBER, and read 0 is what makes the expected status UNREAD.
        threads.replace(Uri.parse("content://mms-sms/conversations"), row("_id", 7, "date", 1700000000000L, "snippet", "hi", "read", 0));
        threads.replace(Uri.parse("content://mms-sms/conversations/7/recipients"), row("recipient_ids", "3"));
        threads.replace(Uri.parse("content://mms-sms/canonical-address/3"), row("address", NUMBER));
        // Both contact lookups describe contact 9 named Dan, so a name resolved through either the
        // phone lookup filter or the phone table gives "Dan".
        contacts.replace(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(NUMBER)),
                row("_id", 9, "display_name", "Dan"));
        contacts.replace(Phone.CONTENT_URI, row(Phone.CONTACT_ID, 9, Phone.DISPLAY_NAME, "Dan",
                Phone.NUMBER, NUMBER, Phone.TYPE, Phone.TYPE_MOBILE, ContactsContract.RawContacts.VERSION, 1));
        // The lambda answers true for any address, body, id and icon; passing the same main looper
        // keeps the service's posted work under the test's control.
        service = new SmsServiceImpl(app, new PermissionManager(main), new MessageSource(app),
                new SmsMuteStore(), (address, body, id, icon) -> true, main);
        client = new RpcTestClient(service);
    }

    @After
    public void tearDown() {
        // The service is stopped before the looper is drained, so its shutdown work runs before
        // the client is closed.
        service.stop();
        shadowOf(main).idle();
        client.stop();
    }

    /**
     * Runs the asynchronous start to completion: the callback only flips the flag once the posted
     * start work has run during idle, and the assert fails the test otherwise.
     */
    private void start() {
        boolean[] started = {false};
        service.start(() -> started[0] = true);
        shadowOf(main).idle();
        assertTrue(started[0]);
    }

    @Test
    public void servesTheConversationListOnceStarted() throws Exception {
        // Asks for the first page of at most 10 conversations; only one thread is seeded, so
        // exactly one comes back.
        ConversationsRequest request = ConversationsRequest.newBuilder().setIndex(0).setMaxCount(10).build();
        // Before start the bridge isn't running, so the call fails.
        assertFalse(client.call(service, "getConversations", request).getSuccess());

        start();
        RpcProto.Response reply = client.call(service, "getConversations", request);

        assertTrue(reply.getSuccess());
        List<Conversation> list = ConversationsResponse.parseFrom(reply.getPayload()).getConversationsList();
        assertEquals(1, list.size());
        // The conversation id is the thread _id 7 as a string.
        assertEquals("7", list.get(0).getId());
        assertEquals("Dan", list.get(0).getDisplayName());
        assertEquals("hi", list.get(0).getSummary());
        assertEquals(Message.Status.UNREAD, list.get(0).getStatus());
    }

    @Test
    public void tellsThePcOfAnIncomingSms() throws Exception {
        start();
        // Registration goes out with send, so no reply is read here; the following call is what
        // synchronises with it.
        client.send(service, "registerEventOnNewMessage", Empty.getDefaultInstance());
        // Calls are handled in order, so once this one is answered the PC is registered.
        client.call(service, "isSmsNotificationMuted", Empty.getDefaultInstance());

        // A new inbox row with _id 5 in thread 7 from NUMBER, unread, which the registered client
        // should hear about.
        sms.insert(Telephony.Sms.CONTENT_URI, row("_id", 5, "thread_id", 7, "address", NUMBER, "body", "see you",
                "date", 1700000000000L, "type", Telephony.Sms.MESSAGE_TYPE_INBOX, "read", 0));
        // next returns the following response pushed to the client, here the new-message event.
        RpcProto.Response event = client.next();

        Message message = NewMessageEvent.parseFrom(event.getPayload()).getMessage();
        assertEquals("see you", message.getText());
        assertEquals("Dan", message.getSenderName());
        // The handle is "sms_" followed by the row _id, 5.
        assertEquals("sms_5", message.getHandle());
        assertTrue(message.getIncoming());
        // The conversation numbers come from thread 7's recipients, which resolve to NUMBER.
        assertEquals(List.of(NUMBER), message.getConversationNumbersList());
    }
}
