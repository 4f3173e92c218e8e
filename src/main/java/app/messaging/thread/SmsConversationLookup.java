package app.messaging.thread;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import app.log.Logger;

import messaging.sms.ContactLookup;
import messaging.sms.MessageModels;
import messaging.sms.SmsMmsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up SMS conversations by phone number
 */
public class SmsConversationLookup implements ConversationLookup {
    public static final String TAG = SmsConversationLookup.class.getSimpleName();

    private ContentResolver contentResolver;
    private String address;
    private SmsMmsBridge messageFactory;

    public SmsConversationLookup(final Context context,
                                 final String address) {
        this.contentResolver = context.getContentResolver();
        this.address = address;
        // Passes false as the third argument, where MmsConversationLookup passes true.
        this.messageFactory = new SmsMmsBridge(
                context,
                null,
                false,
                new ContactLookup());
    }

    @Override
    public MessageModels.PendingHandle findConversation() {
        Logger.debug(TAG, "queryThreadId");
        final String SMS_ADDRESS_SELECTION = Telephony.Sms.ADDRESS + " = ?";

        // The address must equal Sms.ADDRESS exactly. DEFAULT_SORT_ORDER is date descending, so
        // the first row is the newest message for that address.
        try (Cursor cursor = contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                null,
                SMS_ADDRESS_SELECTION,
                new String[]{address},
                Telephony.Sms.DEFAULT_SORT_ORDER)) {

            if (cursor != null && cursor.moveToFirst()) {
                Logger.debug(TAG, "found conversation for number");
                int timeColumnIndex = cursor.getColumnIndex(Telephony.Sms.DATE);
                int threadIdColumnIndex = cursor.getColumnIndex(Telephony.Sms.THREAD_ID);
                // The conversation start time is the date of that newest matching message.
                long start = cursor.getLong(timeColumnIndex);
                int threadId = cursor.getInt(threadIdColumnIndex);

                // The cursor is still on the first row when it is handed over. The last argument
                // is true here and false in the MMS lookup.
                MessageModels.PendingHandle conv = messageFactory.buildMessageFromCursor(cursor, start, true);
                List<String> numbers = messageFactory.getThreadNumbers(threadId);
                // The numbers are copied into a new list, so the handle does not share the
                // bridge's list.
                conv.conversationNumbers = new ArrayList<>(numbers);
                return conv;
            }

        }

        Logger.debug(TAG, "can't find thread id");
        // Returns null when nothing matches or the provider returns no cursor.
        return null;
    }

    @Override
    public boolean isAvailable() {
        Logger.debug(TAG, "isAvailable");

        boolean exists = false;
        // True only if the SMS table returns at least one row. An empty but readable SMS store
        // reports false.
        try (Cursor cursor = contentResolver.query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }
        }

        Logger.debug(TAG, "isAvailable: " + exists);
        return exists;
    }
}
