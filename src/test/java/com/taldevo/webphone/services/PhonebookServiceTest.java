/*
 * Serves three contact data rows from a TableProvider registered under the contacts authority. It
 * then asks PhonebookService, over an RPC test client, for the accounts and app actions of contact
 * 9. Contact 9 has a phone row and a chat message row under one chat account, and contact 8 has a
 * chat row under another account. The reply must hold one account whose single action is the
 * message row, with id, summary, details and icon handle taken from that row. The service is
 * started and stopped around the call, and the main looper is idled after each.
 */
package com.taldevo.webphone.services;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.taldevo.proto.rpc.services.phonebook.AccountActions;
import com.taldevo.proto.rpc.services.phonebook.AccountContactKind;
import com.taldevo.proto.rpc.services.phonebook.ContactAccountsRequest;
import com.taldevo.proto.rpc.services.phonebook.ContactAccountsResponse;
import com.taldevo.proto.rpc.test.RpcTestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.log.AndroidLogger;
import app.log.Logger;
import app.permissions.PermissionManager;
import com.taldevo.webphone.start.TableProvider;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class PhonebookServiceTest {

    @Test
    public void listsTheAppActionsOfAContactByAccount() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Application app = RuntimeEnvironment.getApplication();
        // Queries the service makes to ContactsContract.AUTHORITY reach this provider.
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        // replace sets the rows served for the data URI. data2 and data3 hold the type and label
        // for the phone row, and the summary and details for the chat rows.
        contacts.replace(ContactsContract.Data.CONTENT_URI,
                row("_id", 20, "contact_id", 9, "mimetype", Phone.CONTENT_ITEM_TYPE,
                        "account_name", "dan@example.com", "account_type", "com.example.chat", "data2", "2", "data3", ""),
                row("_id", 21, "contact_id", 9, "mimetype", "vnd.android.cursor.item/vnd.com.example.chat.message",
                        "account_name", "dan@example.com", "account_type", "com.example.chat", "data2", "Message", "data3", "+15550001"),
                row("_id", 22, "contact_id", 8, "mimetype", "vnd.android.cursor.item/vnd.com.example.chat.message",
                        "account_name", "eve@example.com", "account_type", "com.example.chat", "data2", "Message", "data3", "+15550002"));

        Looper main = Looper.getMainLooper();
        // A new PermissionManager on the same main looper the service is given.
        PhonebookService phonebook = new PhonebookService(app, new PermissionManager(main), main);
        // Starts with a no-op completion callback; idling runs whatever start posted.
        phonebook.start(() -> { });
        shadowOf(main).idle();
        RpcTestClient client = new RpcTestClient(phonebook);

        // The handle is the contact_id as a string, so only rows 20 and 21 match.
        RpcProto.Response reply = client.call(phonebook, "getContactAccounts",
                ContactAccountsRequest.newBuilder().setHandle("9").build());

        assertTrue(reply.getSuccess());
        List<AccountActions> accounts = ContactAccountsResponse.parseFrom(reply.getPayload()).getAccountAndActionsList();
        assertEquals(1, accounts.size());
        assertEquals("dan@example.com", accounts.get(0).getAccount().getName());
        assertEquals("com.example.chat", accounts.get(0).getAccount().getType());
        // The phone number row is the provider's own kind, not an app action.
        assertEquals(1, accounts.get(0).getAccountContactKindsCount());
        AccountContactKind kind = accounts.get(0).getAccountContactKinds(0);
        // The action id is the data row's _id, 21, as a string.
        assertEquals("21", kind.getActionId());
        // Summary and details come from data2 and data3 of that row.
        assertEquals("Message", kind.getSummary());
        assertEquals("+15550001", kind.getDetails());
        // The icon handle is the account type.
        assertEquals("com.example.chat", kind.getIconHandle());
        // Stop is idled through like start before the client is stopped.
        phonebook.stop();
        shadowOf(main).idle();
        client.stop();
    }
}
