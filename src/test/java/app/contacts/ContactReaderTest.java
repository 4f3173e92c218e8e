/*
 * Exercises ContactReader against an in-memory TableProvider registered under the contacts
 * authority. One test inserts phone, email and organization rows and checks that getContactList2
 * groups them per contact. The other two take a first state, register a listener on a main-looper
 * Handler, replace the phone rows, signal a change and idle the looper, then compare the reported
 * events. A changed raw-contact version yields Modified, a vanished id Removed and a new id Added.
 */
package app.contacts;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import app.log.AndroidLogger;
import app.log.Logger;
import com.taldevo.webphone.start.TableProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactReaderTest {
    private Application app;
    private TableProvider contacts;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        // Registering under ContactsContract.AUTHORITY routes the resolver's inserts and queries
        // for the Phone and Data URIs to this fake table.
        contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Builds one phone row; the raw-contact version column is what the change tests vary to mark
     * an edit.
     */
    private static android.content.ContentValues phone(int id, String name, String number, int type, int version) {
        return row(Phone.CONTACT_ID, id, Phone.DISPLAY_NAME, name, Phone.NUMBER, number,
                Phone.TYPE, type, ContactsContract.RawContacts.VERSION, version);
    }

    @Test
    public void listsEachContactOnceWithAllItsNumbersEmailsAndCompanies() {
        app.getContentResolver().insert(Phone.CONTENT_URI, phone(1, "Ann", "054-123 4567", Phone.TYPE_MOBILE, 3));
        app.getContentResolver().insert(Phone.CONTENT_URI, phone(1, "Ann", "+1 555 0100", Phone.TYPE_WORK, 3));
        app.getContentResolver().insert(Phone.CONTENT_URI, phone(2, "Bob", "050 7654321", Phone.TYPE_MOBILE, 1));
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row(ContactsContract.Data.CONTACT_ID, 1,
                ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE, Email.DATA, "ann@example.com", Email.TYPE, Email.TYPE_HOME));
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row(ContactsContract.Data.CONTACT_ID, 2,
                ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme"));

        // Contact 1 has two phone rows, yet the list is expected to hold two headers, one per
        // contact id, in id order.
        List<ContactModel.ContactHeader> list = ContactReader.getContactList2(app);

        assertEquals(2, list.size());
        ContactModel.ContactHeader ann = list.get(0);
        assertEquals("1", ann.handle);
        assertEquals(2, ann.numbers.size());
        List<String> clearNumbers = new ArrayList<>();
        for (ContactModel.PhoneEntry entry : ann.numbers) {
            clearNumbers.add(entry.clearNumber);
        }
        // The inserted number 054-123 4567 is expected back as 0541234567, with its space and dash
        // removed.
        assertEquals(true, clearNumbers.contains("0541234567"));
        assertEquals("ann@example.com", ann.emails.get(0).address);
        // The email row's numeric TYPE_HOME is expected as the label Home.
        assertEquals("Home", ann.emails.get(0).type);
        assertEquals(List.of("Acme"), list.get(1).companyNames);
    }

    @Test
    public void reportsEditedRemovedAndAddedContacts() {
        // This first state exists when register is called and is the baseline that the later
        // change is compared with.
        contacts.replace(Phone.CONTENT_URI, phone(1, "Ann", "0541234567", Phone.TYPE_MOBILE, 3),
                phone(2, "Bob", "0507654321", Phone.TYPE_MOBILE, 1));
        List<String> events = new ArrayList<>();
        new ContactReader().register(app, new Handler(Looper.getMainLooper()),
                (contact, change) -> events.add(change + " " + contact.handle));

        contacts.replace(Phone.CONTENT_URI, phone(1, "Ann", "0541234567", Phone.TYPE_MOBILE, 4),
                phone(3, "Cy", "0521111111", Phone.TYPE_MOBILE, 1));
        app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        // The listener runs on the main-looper Handler, so nothing is reported until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Contact 1 keeps its number but goes from version 3 to 4, contact 2 is absent and contact
        // 3 is new; the events are expected in ascending id order.
        assertEquals(List.of("Modified 1", "Removed 2", "Added 3"), events);
    }

    @Test
    public void reportsAContactAddedBetweenExistingIds() {
        contacts.replace(Phone.CONTENT_URI, phone(1, "Ann", "0541234567", Phone.TYPE_MOBILE, 1),
                phone(3, "Bob", "0507654321", Phone.TYPE_MOBILE, 1), phone(7, "Dan", "0531234567", Phone.TYPE_MOBILE, 1));
        List<String> events = new ArrayList<>();
        new ContactReader().register(app, new Handler(Looper.getMainLooper()),
                (contact, change) -> events.add(change + " " + contact.handle));

        contacts.replace(Phone.CONTENT_URI, phone(1, "Ann", "0541234567", Phone.TYPE_MOBILE, 1),
                phone(5, "Cy", "0521111111", Phone.TYPE_MOBILE, 1), phone(7, "Dan", "0531234567", Phone.TYPE_MOBILE, 1));
        app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Ids 1, 3, 7 become 1, 5, 7 with unchanged versions, so only the swapped middle id is
        // reported and contacts 1 and 7 give no event.
        assertEquals(List.of("Removed 3", "Added 5"), events);
    }
}
