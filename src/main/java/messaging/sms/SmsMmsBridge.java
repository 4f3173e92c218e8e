package messaging.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Pair;

import app.messaging.thread.ThreadRecipientResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads SMS and MMS messages and conversations from the Telephony provider.
 */
public class SmsMmsBridge {
    /**
     * Told of delivery reports and of new messages.
     */
    public interface BridgeListener {
        void onSmsDelivered(String handle, boolean failed);

        void onNewSmsEvent(MessageModels.PendingHandle message);
    }

    private static final String MMS_PART_PATH = "part";
    private static final String SMIL_TYPE = "application/smil";
    private static final int MMS_ADDRESS_FROM = 137;

    private final Context context;
    private final ContentResolver contentResolver;
    private final BridgeListener listener;
    private final boolean mmsSupported;
    private final ContactLookup contactLookup;

    /**
     * @param listener     may be null when only lookups are used
     * @param mmsSupported whether MMS messages are read with their parts
     */
    public SmsMmsBridge(Context context, BridgeListener listener, boolean mmsSupported, ContactLookup contactLookup) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.listener = listener;
        this.mmsSupported = mmsSupported;
        this.contactLookup = contactLookup;
    }

    /**
     * Builds a message from the current row of a Telephony.Sms cursor (sms true) or a
     * Telephony.Mms cursor (sms false). date is the row's date: milliseconds for SMS, seconds for
     * MMS, as the providers store them.
     */
    public MessageModels.PendingHandle buildMessageFromCursor(Cursor cursor, long date, boolean sms) {
        MessageModels.PendingHandle message = new MessageModels.PendingHandle();
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms._ID : Telephony.Mms._ID));
        int threadId = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.THREAD_ID : Telephony.Mms.THREAD_ID));
        boolean read = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.READ : Telephony.Mms.READ)) != 0;
        int box = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.TYPE : Telephony.Mms.MESSAGE_BOX));

        message.handleInternal = Long.toString(id);
        message.handle = (sms ? "sms_" : "mms_") + id;
        message.conversationId = Integer.toString(threadId);
        message.dateTime = Long.toString(sms ? date : date * 1000L);
        message.incoming = box == Telephony.BaseMmsColumns.MESSAGE_BOX_INBOX;
        message.status = toStatus(box, read);

        String address;
        if (sms) {
            message.type = MessageModels.PendingHandle.MessageType.Sms;
            address = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
            String body = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
            message.text = body != null ? body : "";
        } else {
            message.type = MessageModels.PendingHandle.MessageType.Mms;
            address = message.incoming ? queryMmsSender(id) : "";
            if (mmsSupported) {
                readMmsParts(id, message);
            }
            message.groupMms = getThreadNumbers(threadId).size() > 1;
        }
        if (address == null) {
            address = "";
        }
        String name = contactLookup.findName(context, address);
        if (message.incoming) {
            message.senderNumber = address;
            message.senderName = name;
        } else {
            message.receiverNumber = address;
            message.receiverName = name;
        }
        return message;
    }

    /**
     * The numbers of everyone in the conversation.
     */
    public List<String> getThreadNumbers(int threadId) {
        return new ArrayList<>(Arrays.asList(
                new ThreadRecipientResolver(contentResolver).getRecipientAddresses(Integer.toString(threadId))));
    }

    /**
     * first: the conversation's numbers; second: the contact name of each, "" when unknown.
     */
    public Pair<List<String>, List<String>> getThreadNumbersAndNames(int threadId) {
        List<String> numbers = getThreadNumbers(threadId);
        List<String> names = new ArrayList<>();
        for (String number : numbers) {
            names.add(contactLookup.findName(context, number));
        }
        return new Pair<>(numbers, names);
    }

    private static MessageModels.PendingHandle.MessageStatus toStatus(int box, boolean read) {
        switch (box) {
            case Telephony.BaseMmsColumns.MESSAGE_BOX_INBOX:
                return read ? MessageModels.PendingHandle.MessageStatus.Read : MessageModels.PendingHandle.MessageStatus.Unread;
            case Telephony.BaseMmsColumns.MESSAGE_BOX_SENT:
                return MessageModels.PendingHandle.MessageStatus.Sent;
            case Telephony.BaseMmsColumns.MESSAGE_BOX_OUTBOX:
                return MessageModels.PendingHandle.MessageStatus.Sending;
            case Telephony.TextBasedSmsColumns.MESSAGE_TYPE_FAILED:
                return MessageModels.PendingHandle.MessageStatus.Failed;
            default:
                return MessageModels.PendingHandle.MessageStatus.Queued;
        }
    }

    private String queryMmsSender(long mmsId) {
        Uri uri = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(mmsId)).appendPath("addr").build();
        try (Cursor cursor = contentResolver.query(uri, new String[]{Telephony.Mms.Addr.ADDRESS},
                Telephony.Mms.Addr.TYPE + " = ?", new String[]{Integer.toString(MMS_ADDRESS_FROM)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    /**
     * Text parts become the message text; every other part except the SMIL layout is listed by
     * content type, with its part id as the data item.
     */
    private void readMmsParts(long mmsId, MessageModels.PendingHandle message) {
        Uri uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, MMS_PART_PATH);
        try (Cursor cursor = contentResolver.query(uri,
                new String[]{Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.TEXT},
                Telephony.Mms.Part.MSG_ID + " = ?", new String[]{Long.toString(mmsId)}, null)) {
            if (cursor == null) {
                return;
            }
            StringBuilder text = new StringBuilder();
            while (cursor.moveToNext()) {
                String contentType = cursor.getString(1);
                if (contentType == null || SMIL_TYPE.equals(contentType)) {
                    continue;
                }
                if ("text/plain".equals(contentType)) {
                    String partText = cursor.getString(2);
                    if (partText != null) {
                        text.append(partText);
                    }
                } else {
                    message.mmsTypeItems.add(contentType);
                    message.mmsDataItems.add(Long.toString(cursor.getLong(0)));
                }
            }
            message.text = text.toString();
        }
    }
}
