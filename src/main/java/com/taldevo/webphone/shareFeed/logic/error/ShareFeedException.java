/*
 * Checked exception that carries a share-feed error code, which callers can turn into a message
 * with ShareFeedErrorMessages.getMessageResId.
 */
package com.taldevo.webphone.shareFeed.logic.error;

public class ShareFeedException extends Exception {

    private ShareFeedErrorMessages.ErrorCode errorCode;

    public ShareFeedException(ShareFeedErrorMessages.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ShareFeedErrorMessages.ErrorCode getErrorCode() {
        return errorCode;
    }
}
