/*
 * Checks that a ConversationLookup built by MessageFactory for one sender number finds that
 * sender's SMS thread. setUp fills three fake providers: an unread inbox SMS in thread 7, the
 * thread's recipient chain back to the number, and a contact matching the number. The test expects
 * the lookup to return the thread id, text, direction, read state, sender name and numbers.
 */
package app.messaging.thread;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import app.log.AndroidLogger;
import app.log.Logger;
import com.taldevo.webphone.start.TableProvider;

import messaging.sms.MessageFactory;
import messaging.sms.MessageModels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsConversationLookupTest {
    private static final String NUMBER = "+15550001";
    private Application app;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        // Each provider takes one authority (sms, mms-sms and contacts), so the lookup's queries
        // reach these tables.
        TableProvider sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        TableProvider threads = Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        // Inbox type with read 0 is what the test expects to see as incoming and Unread.
        sms.replace(Telephony.Sms.CONTENT_URI, row("_id", 5, "thread_id", 7, "address", NUMBER,
                "body", "hi", "date", 1700000000000L, "type", Telephony.Sms.MESSAGE_TYPE_INBOX, "read", 0));
        // Thread 7 names recipient id 3, and canonical address 3 resolves to the number, which
        // gives conversationNumbers.
        threads.replace(Uri.parse("content://mms-sms/conversations/7/recipients"), row("recipient_ids", "3"));
        threads.replace(Uri.parse("content://mms-sms/canonical-address/3"), row("address", NUMBER));
        // The phone-lookup row is keyed by the encoded number and supplies the sender name Dan.
        contacts.replace(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(NUMBER)),
                row("_id", 9, "display_name", "Dan"));
        contacts.replace(Phone.CONTENT_URI, row(Phone.CONTACT_ID, 9, Phone.DISPLAY_NAME, "Dan",
                Phone.NUMBER, NUMBER, Phone.TYPE, Phone.TYPE_MOBILE, ContactsContract.RawContacts.VERSION, 1));
    }

    @Test
    public void findsTheConversationOfAnIncomingSms() {
        ConversationLookup lookup = MessageFactory.create(app, null, NUMBER).getLookup();

        assertTrue(lookup.isAvailable());
        MessageModels.PendingHandle handle = lookup.findConversation();
        // The conversation id is the SMS row's thread_id, 7, as a string.
        assertEquals("7", handle.conversationId);
        assertEquals("hi", handle.text);
        assertTrue(handle.incoming);
        assertEquals(MessageModels.PendingHandle.MessageStatus.Unread, handle.status);
        assertEquals("Dan", handle.senderName);
        assertEquals(List.of(NUMBER), handle.conversationNumbers);
    }
}
