/*
 * Reads SMS and MMS messages and conversations from the Telephony provider, sends plain SMS
 * through SmsManager, and reports new incoming messages and delivery results to a BridgeListener.
 * Reads (getConversationListing, getConversation, getClearNumbersToConversationIds) query the
 * provider directly, turn rows into MessageModels objects through buildMessageFromCursor, and add
 * contact names through ContactLookup. start must run before any send: it sets the handler, a
 * content observer that watches for new inbox rows, and a receiver for sent and delivery reports.
 * Each recipient of a send gets an integer token, so a report can be matched to its PendingSend
 * and later to its message handle. stop fails any sends still waiting, clears that state and makes
 * later sends fail at once.
 */
package messaging.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import app.log.Logger;
import app.messaging.thread.ThreadRecipientResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads SMS and MMS messages and conversations from the Telephony provider.
 */
public class SmsMmsBridge {
    /**
     * Told of delivery reports and of new messages.
     */
    public interface BridgeListener {
        /**
         * failed is true when the delivery report's result code was not RESULT_OK; handle is the
         * one found for the recipient when its sent report came in.
         */
        void onSmsDelivered(String handle, boolean failed);

        /**
         * Called once per new inbox row, oldest first, with the conversation's numbers and names
         * already filled in.
         */
        void onNewSmsEvent(MessageModels.PendingHandle message);
    }

    /**
     * Outcome of a send: the handle of the sent message (null on failure) and the result.
     */
    public interface SendCallback {
        void onResult(String handle, MessageModels.Result result);
    }

    private static final String TAG = "SmsMmsBridge";
    private static final String ACTION_SENT = "messaging.sms.SMS_SENT";
    private static final String ACTION_DELIVERED = "messaging.sms.SMS_DELIVERED";
    private static final String EXTRA_TOKEN = "token";
    /**
     * Queried for one row per conversation, with the thread columns _id, date, snippet and read.
     */
    private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations?simple=true");

    private static final String MMS_PART_PATH = "part";
    private static final String SMIL_TYPE = "application/smil";
    /**
     * queryMmsSender keeps only addr rows whose type equals this value.
     */
    private static final int MMS_ADDRESS_FROM = 137;

    private final Context context;
    private final ContentResolver contentResolver;
    private final BridgeListener listener;
    private final boolean mmsSupported;
    private final ContactLookup contactLookup;

    /**
     * Null before start and after stop; sendSmsMmsThroughApp2 rejects every send while it is null.
     */
    private Handler handler;
    private ContentObserver observer;
    private BroadcastReceiver receiver;
    /**
     * Highest SMS and MMS _id already seen; only inbox rows above these count as new, so a change
     * to an older row is never reported twice.
     */
    private long lastSmsId;
    private long lastMmsId;
    /**
     * Grows by one per recipient over all sends, so no two recipients waiting at once share a
     * token.
     */
    private int nextToken;
    /** Sends waiting for their sent reports, by token. */
    private final Map<Integer, PendingSend> pendingSends = new HashMap<>();
    /** Handles of sent messages waiting for their delivery reports, by token. */
    private final Map<Integer, String> deliveryHandles = new HashMap<>();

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
        // SMS and MMS rows use different column constants, so each read picks its column by the
        // sms flag.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms._ID : Telephony.Mms._ID));
        int threadId = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.THREAD_ID : Telephony.Mms.THREAD_ID));
        boolean read = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.READ : Telephony.Mms.READ)) != 0;
        int box = cursor.getInt(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.TYPE : Telephony.Mms.MESSAGE_BOX));

        message.handleInternal = Long.toString(id);
        // The prefix keeps SMS and MMS ids apart, as both providers count from their own _id; SMS
        // row 42 in thread 7 gives handle "sms_42" and conversationId "7".
        message.handle = (sms ? "sms_" : "mms_") + id;
        message.conversationId = Integer.toString(threadId);
        // MMS dates are seconds, so they are scaled to milliseconds to match SMS; an MMS date of 5
        // becomes "5000".
        message.dateTime = Long.toString(sms ? date : date * 1000L);
        // SMS TYPE and MMS MESSAGE_BOX share the inbox value, so one comparison works for both
        // kinds of row.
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
            // Only an incoming MMS has its sender looked up; an outgoing MMS keeps an empty
            // receiver number here.
            address = message.incoming ? queryMmsSender(id) : "";
            if (mmsSupported) {
                // Without MMS support, text stays null and no parts are listed; collect turns that
                // null text into "".
                readMmsParts(id, message);
            }
            // A thread with more than one recipient address counts as a group MMS.
            message.groupMms = getThreadNumbers(threadId).size() > 1;
        }
        if (address == null) {
            address = "";
        }
        // The looked-up name goes on the sender side for incoming messages and on the receiver
        // side otherwise; the other side stays null until fillEmpty runs.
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
        // The resolver's array is copied into a modifiable list.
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
            // One lookup per number keeps names at the same index as their numbers; an unknown
            // number gives "".
            names.add(contactLookup.findName(context, number));
        }
        return new Pair<>(numbers, names);
    }

    private static MessageModels.PendingHandle.MessageStatus toStatus(int box, boolean read) {
        // SMS message types and MMS boxes share the inbox, sent and outbox values, so both kinds
        // of row go through one switch; drafts and any other value become Queued.
        switch (box) {
            case Telephony.BaseMmsColumns.MESSAGE_BOX_INBOX:
                return read ? MessageModels.PendingHandle.MessageStatus.Read : MessageModels.PendingHandle.MessageStatus.Unread;
            case Telephony.BaseMmsColumns.MESSAGE_BOX_SENT:
                return MessageModels.PendingHandle.MessageStatus.Sent;
            case Telephony.BaseMmsColumns.MESSAGE_BOX_OUTBOX:
                return MessageModels.PendingHandle.MessageStatus.Sending;
            // This failed value comes from the SMS type constants, so it matches only SMS rows.
            case Telephony.TextBasedSmsColumns.MESSAGE_TYPE_FAILED:
                return MessageModels.PendingHandle.MessageStatus.Failed;
            default:
                return MessageModels.PendingHandle.MessageStatus.Queued;
        }
    }

    private String queryMmsSender(long mmsId) {
        // The addr table of one MMS is read at mms/<id>/addr.
        Uri uri = Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(mmsId)).appendPath("addr").build();
        try (Cursor cursor = contentResolver.query(uri, new String[]{Telephony.Mms.Addr.ADDRESS},
                Telephony.Mms.Addr.TYPE + " = ?", new String[]{Integer.toString(MMS_ADDRESS_FROM)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // If several addr rows match, the first one returned is used; with no match or a
                // null cursor the sender is "".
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
                // Parts with no content type and the SMIL layout part are skipped, so they never
                // show as attachments.
                if (contentType == null || SMIL_TYPE.equals(contentType)) {
                    continue;
                }
                if ("text/plain".equals(contentType)) {
                    String partText = cursor.getString(2);
                    if (partText != null) {
                        // Text parts are joined in cursor order with no separator; for parts "Hi "
                        // and "there" the text is "Hi there".
                        text.append(partText);
                    }
                } else {
                    message.mmsTypeItems.add(contentType);
                    // The data item is the part's _id, so the content must be read separately;
                    // type and id go in at the same index.
                    message.mmsDataItems.add(Long.toString(cursor.getLong(0)));
                }
            }
            message.text = text.toString();
        }
    }

    /**
     * Starts telling the listener, on handler's thread, of messages that arrive from now on and
     * of delivery reports of messages sent through this bridge.
     */
    public void start(Handler handler) {
        this.handler = handler;
        // The current highest ids are taken first, so messages that already exist are not reported
        // as new.
        lastSmsId = maxId(Telephony.Sms.CONTENT_URI);
        lastMmsId = maxId(Telephony.Mms.CONTENT_URI);
        // The observer runs on the handler's thread; any change under either URI, new rows or
        // updates, triggers a check for new inbox rows.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                reportNewMessages();
            }
        };
        contentResolver.registerContentObserver(Telephony.Sms.CONTENT_URI, true, observer);
        contentResolver.registerContentObserver(Telephony.Mms.CONTENT_URI, true, observer);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The report's result code comes from the SMS service; anything other than
                // RESULT_OK counts as failed.
                onReport(intent, getResultCode() == Activity.RESULT_OK);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SENT);
        filter.addAction(ACTION_DELIVERED);
        // Registered not exported and with the handler, so reports come only from this app's own
        // PendingIntents and run on the same thread as the observer.
        ContextCompat.registerReceiver(context, receiver, filter, null, handler, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void stop() {
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
            observer = null;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // One PendingSend is stored under a token per recipient, so the values are de-duplicated
        // first; a send to three numbers still gets a single ERROR callback.
        for (PendingSend send : new HashSet<>(pendingSends.values())) {
            send.callback.onResult(null, MessageModels.Result.ERROR);
        }
        pendingSends.clear();
        deliveryHandles.clear();
        handler = null;
    }

    /**
     * Sends a text to each of the comma-separated numbers in to, through the phone's SMS
     * service; the sent message lands in the provider's sent box. The callback gets the handle of
     * the last recipient's message once all are sent. MMS (mms, or any attachment) can't be
     * composed here and fails at once. Needs start first.
     */
    public void sendSmsMmsThroughApp2(String to, String body, boolean mms, boolean deliveryReport,
                                      List<Pair<String, byte[]>> attachments, SendCallback callback) {
        List<String> recipients = new ArrayList<>();
        // Empty and blank entries are dropped; "a, ,b" gives the recipients "a" and "b".
        for (String number : (to == null ? "" : to).split(",")) {
            if (!number.trim().isEmpty()) {
                recipients.add(number.trim());
            }
        }
        if (mms || (attachments != null && !attachments.isEmpty()) || recipients.isEmpty() || handler == null) {
            Logger.warn(TAG, "send rejected, mms: " + mms + " recipients: " + recipients.size());
            callback.onResult(null, MessageModels.Result.ERROR);
            return;
        }
        SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? context.getSystemService(SmsManager.class) : SmsManager.getDefault();
        // The body is split once and the same parts go to every recipient.
        ArrayList<String> parts = smsManager.divideMessage(body == null ? "" : body);
        // All recipients share this PendingSend; remaining counts their sent reports still to
        // come.
        PendingSend send = new PendingSend(callback, recipients.size(), body);
        for (String number : recipients) {
            int token = nextToken++;
            // Each recipient has its own token, so its sent report can be matched to it.
            pendingSends.put(token, send);
            ArrayList<PendingIntent> sentIntents = new ArrayList<>(Collections.nCopies(parts.size(), (PendingIntent) null));
            // Only the last part reports, so each recipient counts once.
            sentIntents.set(parts.size() - 1, reportIntent(ACTION_SENT, token, number));
            ArrayList<PendingIntent> deliveryIntents = null;
            if (deliveryReport) {
                deliveryIntents = new ArrayList<>(Collections.nCopies(parts.size(), (PendingIntent) null));
                deliveryIntents.set(parts.size() - 1, reportIntent(ACTION_DELIVERED, token, number));
            }
            // The address is put in each report intent, so onReport knows which recipient's
            // message to look up.
            smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, deliveryIntents);
        }
    }

    /**
     * Same as sendSmsMmsThroughApp2 without attachments; the callback gets the number and the
     * result.
     */
    public void sendSmsMms(String to, String body, boolean mms, boolean deliveryReport, SendCallback callback) {
        sendSmsMmsThroughApp2(to, body, mms, deliveryReport, null, callback);
    }

    /**
     * Conversations, newest first, from index on, at most maxCount of them.
     */
    public Pair<List<MessageModels.ConversationInfo>, MessageModels.Result> getConversationListing(int index, int maxCount) {
        List<MessageModels.ConversationInfo> list = new ArrayList<>();
        try (Cursor cursor = contentResolver.query(CONVERSATIONS_URI,
                new String[]{Telephony.Threads._ID, Telephony.Threads.DATE, Telephony.Threads.SNIPPET, Telephony.Threads.READ},
                null, null, Telephony.Threads.DATE + " DESC")) {
            if (cursor == null) {
                // A null cursor gives ERROR with an empty list.
                return new Pair<>(list, MessageModels.Result.ERROR);
            }
            int position = 0;
            while (cursor.moveToNext() && list.size() < maxCount) {
                // The first index rows are skipped by counting; index 10 with maxCount 5 returns
                // rows 10 to 14 if the cursor has them.
                if (position++ < index) {
                    continue;
                }
                int threadId = cursor.getInt(0);
                MessageModels.ConversationInfo info = new MessageModels.ConversationInfo();
                info.id = Integer.toString(threadId);
                // The conversation id is used for btUci as well.
                info.btUci = info.id;
                info.lastActivity = Long.toString(cursor.getLong(1));
                info.summary = orEmpty(cursor.getString(2));
                info.readStatus = cursor.getInt(3) != 0;
                info.status = info.readStatus ? MessageModels.PendingHandle.MessageStatus.Read
                        : MessageModels.PendingHandle.MessageStatus.Unread;
                Pair<List<String>, List<String>> people = getThreadNumbersAndNames(threadId);
                List<String> shown = new ArrayList<>();
                for (int i = 0; i < people.first.size(); i++) {
                    String name = people.second.get(i);
                    // Each person shows as the contact name, or the number when none is known, and
                    // the display name joins them with ", ".
                    shown.add(name.isEmpty() ? people.first.get(i) : name);
                }
                info.displayName = TextUtils.join(", ", shown);
                // Group lists are filled only for conversations with more than one number.
                if (people.first.size() > 1) {
                    info.groupNumbers.addAll(people.first);
                    info.groupNames.addAll(people.second);
                }
                list.add(info);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "conversation listing failed: " + e.getMessage());
            // A failure part-way returns the conversations built so far, with ERROR.
            return new Pair<>(list, MessageModels.Result.ERROR);
        }
        return new Pair<>(list, MessageModels.Result.OK);
    }

    /**
     * The SMS and MMS messages of a conversation, newest first, from index on, at most maxCount.
     */
    public Pair<List<MessageModels.PendingHandle>, MessageModels.Result> getConversation(String conversationId, int index, int maxCount) {
        List<Pair<Long, MessageModels.PendingHandle>> dated = new ArrayList<>();
        try {
            // Every SMS and MMS of the thread is read and built before paging, so the cost grows
            // with the size of the conversation, not with maxCount.
            collect(Telephony.Sms.CONTENT_URI, true, Telephony.Sms.THREAD_ID + " = ?", conversationId, dated);
            if (mmsSupported) {
                collect(Telephony.Mms.CONTENT_URI, false, Telephony.Mms.THREAD_ID + " = ?", conversationId, dated);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "conversation query failed: " + e.getMessage());
            return new Pair<>(new ArrayList<>(), MessageModels.Result.ERROR);
        }
        // The keys are all in milliseconds, so SMS and MMS sort together, newest first.
        Collections.sort(dated, (a, b) -> Long.compare(b.first, a.first));
        List<MessageModels.PendingHandle> page = new ArrayList<>();
        // A negative index counts as 0; an index beyond the end gives an empty page with OK.
        for (int i = Math.max(index, 0); i < dated.size() && page.size() < maxCount; i++) {
            page.add(dated.get(i).second);
        }
        if (!page.isEmpty()) {
            // The participants are looked up once and added to every message of the page; an empty
            // page skips the lookup.
            Pair<List<String>, List<String>> people = getThreadNumbersAndNames(Integer.parseInt(conversationId));
            for (MessageModels.PendingHandle message : page) {
                message.conversationNumbers.addAll(people.first);
                message.conversationNames.addAll(people.second);
            }
        }
        return new Pair<>(page, MessageModels.Result.OK);
    }

    /**
     * For every conversation: the numbers in it and its id.
     */
    public List<Pair<List<String>, String>> getClearNumbersToConversationIds() {
        List<Pair<List<String>, String>> result = new ArrayList<>();
        // Threads are returned in the provider's default order; unlike the listing methods, a
        // query failure here is not caught.
        try (Cursor cursor = contentResolver.query(CONVERSATIONS_URI, new String[]{Telephony.Threads._ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int threadId = cursor.getInt(0);
                result.add(new Pair<>(getThreadNumbers(threadId), Integer.toString(threadId)));
            }
        }
        return result;
    }

    private void collect(Uri uri, boolean sms, String selection, String arg, List<Pair<Long, MessageModels.PendingHandle>> out) {
        // A null projection reads every column, since buildMessageFromCursor needs different ones
        // for SMS and MMS; a null arg means no selection arguments.
        try (Cursor cursor = contentResolver.query(uri, null, selection, arg == null ? null : new String[]{arg}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(sms ? Telephony.Sms.DATE : Telephony.Mms.DATE));
                MessageModels.PendingHandle message = fillEmpty(buildMessageFromCursor(cursor, date, sms));
                // The sort key is in milliseconds for both kinds, matching what
                // buildMessageFromCursor puts in dateTime.
                out.add(new Pair<>(sms ? date : date * 1000L, message));
            }
        }
    }

    private long maxId(Uri uri) {
        // Rows are ordered by _id descending, so the first row holds the highest id; an empty
        // table or a failed query gives 0.
        try (Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, null, null, "_id DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Tells the listener of each incoming message stored since the last look.
     */
    private void reportNewMessages() {
        List<Pair<Long, MessageModels.PendingHandle>> fresh = new ArrayList<>();
        try {
            // Only inbox rows above the last seen id are read; outgoing rows written by sends
            // never reach the listener here.
            collect(Telephony.Sms.CONTENT_URI, true, "_id > ? AND " + Telephony.Sms.TYPE + " = " + Telephony.Sms.MESSAGE_TYPE_INBOX,
                    Long.toString(lastSmsId), fresh);
            if (mmsSupported) {
                collect(Telephony.Mms.CONTENT_URI, false, "_id > ? AND " + Telephony.Mms.MESSAGE_BOX + " = " + Telephony.Mms.MESSAGE_BOX_INBOX,
                        Long.toString(lastMmsId), fresh);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "new message query failed: " + e.getMessage());
            // On failure the last seen ids are not moved, so the next change looks at the same
            // rows again.
            return;
        }
        for (Pair<Long, MessageModels.PendingHandle> item : fresh) {
            long id = Long.parseLong(item.second.handleInternal);
            if (item.second.type == MessageModels.PendingHandle.MessageType.Sms) {
                // The ids are advanced for every row found before any listener call, so a row is
                // never reported twice even if a later change arrives during reporting.
                lastSmsId = Math.max(lastSmsId, id);
            } else {
                lastMmsId = Math.max(lastMmsId, id);
            }
        }
        // Reported oldest first by their millisecond date.
        Collections.sort(fresh, (a, b) -> Long.compare(a.first, b.first));
        for (Pair<Long, MessageModels.PendingHandle> item : fresh) {
            MessageModels.PendingHandle message = item.second;
            Pair<List<String>, List<String>> people = getThreadNumbersAndNames(Integer.parseInt(message.conversationId));
            message.conversationNumbers.addAll(people.first);
            message.conversationNames.addAll(people.second);
            if (listener != null) {
                listener.onNewSmsEvent(message);
            }
        }
    }

    private PendingIntent reportIntent(String action, int token, String number) {
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_TOKEN, token).putExtra(Telephony.Sms.ADDRESS, number);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        // Sent reports take even request codes and delivery reports odd ones, so no two live
        // PendingIntents share a code and FLAG_UPDATE_CURRENT doesn't overwrite another's extras;
        // token 3 gives 6 for sent and 7 for delivered.
        int requestCode = token * 2 + (ACTION_SENT.equals(action) ? 0 : 1);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private void onReport(Intent intent, boolean ok) {
        // A report without a token reads as -1, which no pending map holds, so it is ignored.
        int token = intent.getIntExtra(EXTRA_TOKEN, -1);
        if (ACTION_DELIVERED.equals(intent.getAction())) {
            // The handle is removed as it is used, so a second delivery report for the same token
            // is dropped.
            String handle = deliveryHandles.remove(token);
            if (handle != null && listener != null) {
                listener.onSmsDelivered(handle, !ok);
            }
            return;
        }
        // A sent report for a token already handled, or for a send already failed by stop, finds
        // nothing and is ignored.
        PendingSend send = pendingSends.remove(token);
        if (send == null) {
            return;
        }
        if (!ok) {
            send.failed = true;
        } else {
            // The handle comes from the provider, since the SMS service doesn't return one; each
            // successful recipient overwrites it, so the last report's handle is kept.
            send.handle = findSentHandle(intent.getStringExtra(Telephony.Sms.ADDRESS), send.body);
            // Kept for the delivery report of this recipient, which may arrive later.
            deliveryHandles.put(token, send.handle);
        }
        if (--send.remaining == 0) {
            // The callback runs once, after the last recipient's sent report; with two recipients
            // where one fails, it gets null and ERROR whatever the other gave.
            send.callback.onResult(send.failed ? null : send.handle,
                    send.failed || send.handle == null ? MessageModels.Result.ERROR : MessageModels.Result.OK);
        }
    }

    /**
     * The handle of the newest stored outgoing SMS to number with that text.
     */
    private String findSentHandle(String number, String body) {
        // Matches on exact address and body among rows that are not inbox rows; the highest _id
        // wins.
        try (Cursor cursor = contentResolver.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms._ID},
                Telephony.Sms.ADDRESS + " = ? AND " + Telephony.Sms.BODY + " = ? AND " + Telephony.Sms.TYPE + " != " + Telephony.Sms.MESSAGE_TYPE_INBOX,
                new String[]{number, body == null ? "" : body}, Telephony.Sms._ID + " DESC")) {
            // No match, or a null cursor, gives null, which makes the send report ERROR.
            return cursor != null && cursor.moveToFirst() ? "sms_" + cursor.getLong(0) : null;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "sent message lookup failed: " + e.getMessage());
            return null;
        }
    }

    private static MessageModels.PendingHandle fillEmpty(MessageModels.PendingHandle message) {
        // Null text and null name or number fields become "", so messages from collect never carry
        // nulls in these fields.
        message.senderName = orEmpty(message.senderName);
        message.senderNumber = orEmpty(message.senderNumber);
        message.receiverName = orEmpty(message.receiverName);
        message.receiverNumber = orEmpty(message.receiverNumber);
        message.text = orEmpty(message.text);
        return message;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static class PendingSend {
        final SendCallback callback;
        final String body;
        /**
         * Counts down once per sent report; the callback fires when it reaches 0.
         */
        int remaining;
        /**
         * Once set, it stays set for the rest of the send, whatever later reports say.
         */
        boolean failed;
        String handle;

        PendingSend(SendCallback callback, int remaining, String body) {
            this.callback = callback;
            this.remaining = remaining;
            this.body = body;
        }
    }
}
