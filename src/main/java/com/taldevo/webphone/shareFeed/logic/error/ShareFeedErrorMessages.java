/*
 * Maps share-feed error codes to Android string resource ids so that a failure can be shown as a
 * user-facing message. A static table is filled once when the class loads. getMessageResId reads
 * that table and falls back to the generic fail-to-share text for any code that has no entry.
 */
package com.taldevo.webphone.shareFeed.logic.error;

import com.taldevo.alienware.mobileconnectng.R;

import java.util.HashMap;
import java.util.Map;

public class ShareFeedErrorMessages {
    /**
     * OK is never put in the table, so asking for its message returns the fail-to-share string
     * rather than a success text.
     */
    public enum ErrorCode {
        OK,
        FILE_EMPTY,
        INSUFFICIENT_STORAGE,
        FILE_TOO_BIG_RELAY,
        FAIL_TO_SHARE,
        TEXT_TO_LONG,
        TRANSFER_FAIL_RETRY,
        TRANSFER_FAIL_RETRY_FROM_ORIGINAL_DEVICE,
        FILE_DOES_NOT_EXIST,
        TRANSFER_TIMEOUT
    }

    /**
     * The static block below is the only writer, and it runs once at class load. After that the
     * map is only read.
     */
    private static final Map<ShareFeedErrorMessages.ErrorCode, Integer> errorMessages =
            new HashMap<ShareFeedErrorMessages.ErrorCode, Integer>();

    static {
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.FILE_EMPTY, R.string.share_feed_error_file_empty);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.INSUFFICIENT_STORAGE, R.string.insufficient_storage_error_text);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.FILE_TOO_BIG_RELAY, R.string.paris_share_feed_error_too_big_relay);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.FAIL_TO_SHARE, R.string.share_feed_error_fail_to_share);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.TEXT_TO_LONG, R.string.share_feed_error_text_to_long);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY, R.string.share_feed_error_retry);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.TRANSFER_FAIL_RETRY_FROM_ORIGINAL_DEVICE, R.string.share_feed_error_retry_from_original_side);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.FILE_DOES_NOT_EXIST, R.string.share_feed_error_file_not_found);
        errorMessages.put(ShareFeedErrorMessages.ErrorCode.TRANSFER_TIMEOUT, R.string.transfer_timeout_error);
    }

    public static int getMessageResId(ShareFeedErrorMessages.ErrorCode errorCode) {
        Integer messageResId = errorMessages.get(errorCode);
        // Any code without an entry gets the fallback. For example, getMessageResId(OK) returns
        // share_feed_error_fail_to_share, and so does a null code, because get(null) finds no key.
        return messageResId != null ? messageResId : R.string.share_feed_error_fail_to_share;
    }
}
