package com.taldevo.webphone.start;

import static com.taldevo.webphone.start.TableProvider.row;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own stores in the host, for the start and the tests: the SMS/MMS store, contacts
 * and the media store as the system's content providers, and the part of Android's SMS service
 * and default SMS app that files sent and incoming messages in the SMS store.
 */
public final class PhoneStores {
    private PhoneStores() {
    }

    /** Registers the stores under the authorities of Android's providers, empty. */
    public static void register() {
        Robolectric.setupContentProvider(SmsStore.class, "sms;mms;mms-sms");
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * An incoming SMS: stored in the inbox, as the default SMS app does, and broadcast to the
     * apps that receive SMS (a 3GPP deliver PDU), as Android does.
     */
    public static void receive(Context context, String from, String body) {
        long now = System.currentTimeMillis();
        context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row("address", from, "body", body,
                "date", now, "type", Telephony.Sms.MESSAGE_TYPE_INBOX, "read", 0));
        byte[] tpdu = com.android.internal.telephony.gsm.SmsMessage.getDeliverPdu(null, from, body, now).encodedMessage;
        // No service centre address: its length octet is 0.
        byte[] pdu = new byte[tpdu.length + 1];
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", SmsMessage.FORMAT_3GPP));
    }

    /**
     * The SMS/MMS store (authorities sms, mms and mms-sms), as Android's telephony provider keeps
     * it: a message stored without a thread_id joins the conversation of its address, or a new
     * one; the conversations (newest message, its text, whether all are read), their recipients
     * and the recipients' addresses are read from the messages, one recipient a conversation,
     * whose id is the conversation's.
     */
    public static class SmsStore extends TableProvider {
        private static final String SMS = table(Telephony.Sms.CONTENT_URI);

        @Override
        public boolean onCreate() {
            super.onCreate();
            column(SMS, "thread_id", "INTEGER");
            column(SMS, "address", "TEXT");
            column(SMS, "body", "TEXT");
            column(SMS, "date", "INTEGER");
            column(SMS, "type", "INTEGER");
            column(SMS, "read", "INTEGER");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (table(uri).equals(SMS) && values.get("thread_id") == null) {
                values = new ContentValues(values);
                values.put("thread_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT thread_id FROM " + SMS
                        + " WHERE address = ? LIMIT 1), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM " + SMS + "))",
                        new String[]{values.getAsString("address")}));
            }
            return super.insert(uri, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if (!"mms-sms".equals(uri.getAuthority()) || path.isEmpty()) {
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            if (path.size() == 1 && path.get(0).equals("conversations")) {
                return select("(SELECT thread_id AS _id, MAX(date) AS date, body AS snippet, MIN(read) AS read FROM "
                        + SMS + " GROUP BY thread_id)", projection, selection, selectionArgs, sortOrder);
            }
            String id = path.get(0).equals("conversations") ? "recipient_ids" : "_id";
            return select("(SELECT DISTINCT thread_id AS " + id + ", address FROM " + SMS + ")", projection,
                    where(id + " = ?", selection), withFirst(path.get(1), selectionArgs), sortOrder);
        }
    }

    /**
     * The contacts store: a phone lookup (PhoneLookup, by the number after its uri) answers from
     * the phone rows (Phone.CONTENT_URI) with that number, as Android's contacts provider does.
     */
    public static class ContactsStore extends TableProvider {
        private static final String PHONES = table(Phone.CONTENT_URI);

        @Override
        public boolean onCreate() {
            super.onCreate();
            column(PHONES, Phone.CONTACT_ID, "INTEGER");
            column(PHONES, Phone.DISPLAY_NAME, "TEXT");
            column(PHONES, Phone.NUMBER, "TEXT");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!uri.getPath().startsWith("/phone_lookup/")) {
                return super.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            return select("(SELECT DISTINCT contact_id AS _id, contact_id, display_name, data1 AS number FROM " + PHONES + ")",
                    projection, where("number = ?", selection), withFirst(uri.getLastPathSegment(), selectionArgs), sortOrder);
        }
    }

    /**
     * Android's SMS service behind SmsManager: a text sent goes to the SMS store's sent box, and
     * its sent and delivery intents are sent with RESULT_OK. Robolectric's ShadowSmsManager still
     * records it.
     */
    @Implements(SmsManager.class)
    public static class SentBox extends ShadowSmsManager {
        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            Context context = RuntimeEnvironment.getApplication();
            context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, row("address", destinationAddress,
                    "body", String.join("", parts), "date", System.currentTimeMillis(),
                    "type", Telephony.Sms.MESSAGE_TYPE_SENT, "read", 1));
            report(context, sentIntents);
            report(context, deliveryIntents);
        }

        private static void report(Context context, List<PendingIntent> intents) {
            for (PendingIntent intent : intents == null ? List.<PendingIntent>of() : intents) {
                try {
                    if (intent != null) {
                        intent.send(context, Activity.RESULT_OK, null);
                    }
                } catch (PendingIntent.CanceledException e) {
                    // The sender no longer waits for the report.
                }
            }
        }
    }
}
