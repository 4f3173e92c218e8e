package app.messaging.thread;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.util.Pair;

import app.log.Logger;

import messaging.sms.ContactLookup;
import messaging.sms.MessageModels;
import messaging.sms.SmsMmsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up MMS conversations by transaction ID
 */
public class MmsConversationLookup implements ConversationLookup {
	public static final String TAG = MmsConversationLookup.class.getSimpleName();

	private ContentResolver contentResolver;
	private String transactionId;
	private SmsMmsBridge messageFactory;

	public MmsConversationLookup(final Context context,
	                             final String transactionId) {
		this.contentResolver = context.getContentResolver();
		this.transactionId = transactionId;
		this.messageFactory = new SmsMmsBridge(
				context,
				null,
				true,
				new ContactLookup());
	}

	@Override
	public MessageModels.PendingHandle findConversation() {
		Logger.debug(TAG, "getHandleFromTransactionId");
		final String MMS_TRANSACTION_ID_SELECTION = Telephony.Mms.TRANSACTION_ID + " = ?";

		// No sort order is passed. When several messages share a transaction id, the row used is
		// whichever the provider returns first.
		try (Cursor cursor = contentResolver.query(
				Telephony.Mms.CONTENT_URI,
				null,
				MMS_TRANSACTION_ID_SELECTION,
				new String[]{ transactionId },
				null)) {

			if (cursor != null && cursor.moveToFirst()) {
				Logger.debug(TAG, "found conversation for transaction id");
				// The start time comes from the matched MMS row's date column.
				int timeColumnIndex = cursor.getColumnIndex(Telephony.Mms.DATE);
				int threadIdColumnIndex = cursor.getColumnIndex(Telephony.Mms.THREAD_ID);
				long start = cursor.getLong(timeColumnIndex);
				int threadId = cursor.getInt(threadIdColumnIndex);

				// Passes false as the last argument, where the SMS lookup passes true.
				MessageModels.PendingHandle conv = messageFactory.buildMessageFromCursor(cursor, start, false);
				// first holds the numbers and second holds the names. Both lists are copied into
				// the handle.
				Pair<List<String>, List<String>> namesAndNumbers = messageFactory.getThreadNumbersAndNames(threadId);
				conv.conversationNumbers = new ArrayList<>(namesAndNumbers.first);
				conv.conversationNames = new ArrayList<>(namesAndNumbers.second);
				return conv;
			}
		}

		Logger.debug(TAG, "can't find thread id");
		// Returns null when no MMS has this transaction id or the cursor is null.
		return null;
	}

	@Override
	public boolean isAvailable() {
		Logger.debug(TAG, "isAvailable");

		boolean exists = false;
		// Available only when the MMS table has at least one row. An empty store reports false.
		try (Cursor cursor = contentResolver.query(Telephony.Mms.CONTENT_URI, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				exists = true;
			}
		}

		Logger.debug(TAG, "isAvailable: " + exists);
		return exists;
	}
}
