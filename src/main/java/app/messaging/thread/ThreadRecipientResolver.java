package app.messaging.thread;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves recipient addresses from thread IDs using Telephony content provider.
 *
 */
public class ThreadRecipientResolver implements RecipientResolver {
    public static final String TAG = ThreadRecipientResolver.class.getSimpleName();

    private static final String RECIPIENTS_PATH = "recipients";
    private static final String CANONICAL_ADDRESS_PATH = "canonical-address";

    private ContentResolver contentResolver;

    public ThreadRecipientResolver(final ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Queries content provider for canonical address via CANONICAL_ADDRESS_PATH
     *
     * @param recipientId recipient id
     * @return canonical address phone for recipientId
     */
    private String queryAddress(final String recipientId) {
        // Builds the canonical-address URI from the MmsSms content URI, for example
        // .../canonical-address/7 for recipient id "7".
        final Uri canonicalAddressUri = Telephony
                .MmsSms.CONTENT_URI
                .buildUpon()
                .appendPath(CANONICAL_ADDRESS_PATH)
                .appendPath(recipientId)
                .build();
        final String[] numberProjection = {Telephony.CanonicalAddressesColumns.ADDRESS};
        // The cursor is closed on every path. A null cursor or one with no rows falls through to
        // the null return.
        try (Cursor cursor = this.contentResolver.query(canonicalAddressUri,
                numberProjection,
                null,
                null,
                null)) {

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(Telephony.CanonicalAddressesColumns.ADDRESS));
            }
        }
        return null;
    }

    /**
     * Get recipient addresses from a thread ID.
     * This method queries recipient_ids and converts them to addresses.
     *
     * @param threadIdString Stringified thread id
     * @return Array of phone numbers
     */
    @Override
    public String[] getRecipientAddresses(final String threadIdString) {
        final List<String> addresses = new ArrayList<>();

        // Builds the thread recipients URI as Threads.CONTENT_URI/<threadIdString>/recipients. The
        // id string is appended without any check.
        final Uri uri = Telephony.Threads.CONTENT_URI
                .buildUpon()
                .appendPath(threadIdString)
                .appendPath(RECIPIENTS_PATH)
                .build();

        // Starts empty rather than null, so when no row is found the split below still has a
        // string to work on.
        String recipientIds = "";
        try (Cursor cursor = contentResolver.query(uri,
                new String[]{Telephony.Threads.RECIPIENT_IDS},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                recipientIds = cursor.getString(cursor.getColumnIndex(Telephony.Threads.RECIPIENT_IDS));
            }
        }

        // This only logs. Processing continues with whatever recipientIds holds.
        if (TextUtils.isEmpty(recipientIds)) {
            Logger.error(TAG, "can't get recipients ids");
        }

        // recipient_ids holds space-separated ids, for example "3 7" becomes ["3", "7"]. Each id
        // gets its own provider query.
        final String[] recipientIdsArr = recipientIds.split(" ");

        for (String recipientId : recipientIdsArr) {
            String address = queryAddress(recipientId);
            // Null or empty addresses are dropped. The result keeps the order of the recipient ids
            // and can be shorter than the id list.
            if (!TextUtils.isEmpty(address)) {
                addresses.add(address);
            } else {
                Logger.error(TAG, "can't find address for recipient id: " + recipientId);
            }

        }

        // Returns an empty array, not null, when no address resolved.
        return addresses.toArray(new String[0]);
    }
}
