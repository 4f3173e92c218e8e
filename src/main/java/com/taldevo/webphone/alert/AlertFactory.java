/*
 * Builds Alert objects, either from an AlertType, with one case per enum constant, or from a
 * share-feed error code. Both failure paths return a MessageAlert with the unable-to-transfer
 * title, the triangle icon and dismissible set to true. They differ only in the subtitle, which
 * comes from ShareFeedErrorMessages.getMessageResId.
 */
package com.taldevo.webphone.alert;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

public class AlertFactory {
    /**
     * The subtitle depends on errorCode, but the returned alert's getType still reports
     * FAIL_TRANSFER_ALERT whatever code is passed.
     */
    public static Alert createForError(ShareFeedErrorMessages.ErrorCode errorCode) {
        return new MessageAlert(
                R.string.unable_to_transfer,
                ShareFeedErrorMessages.getMessageResId(errorCode),
                R.drawable.ic_alert_triangle,
                true);
    }

    public static Alert create(AlertType alertType) {
        // Stays null only if alertType matches no case; a null alertType makes the switch throw
        // NullPointerException instead.
        Alert alert = null;
        switch (alertType) {
            case NETWORK_ALERT:
                alert = new NetworkAlert();
                break;
            case NO_TEXT_INPUT_ALERT:
                alert = new NoTextInputAlert();
                break;
            case INSUFFICIENT_STORAGE_ALERT:
                alert = new InsufficientStorageAlert();
                break;
            case TRANSFER_TIMEOUT_ALERT:
                alert = new TransferTimeoutAlert();
                break;
            case FAIL_TRANSFER_ALERT:
                // Gives the same result as createForError(FAIL_TO_SHARE).
                alert = new MessageAlert(
                        R.string.unable_to_transfer,
                        ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.FAIL_TO_SHARE),
                        R.drawable.ic_alert_triangle,
                        true);
                break;
            case STORAGE_PERMISSION_NOT_GRANTED:
                alert = new StoragePermissionAlert();
                break;
            case CAMERA_PERMISSION_NOT_GRANTED:
                alert = new CameraPermissionAlert();
                break;

        }
        // Every current constant has a case, so null comes back only for a constant added later
        // without a matching case.
        return alert;
    }

    public enum AlertType {
        NETWORK_ALERT,
        NO_TEXT_INPUT_ALERT,
        FAIL_TRANSFER_ALERT,
        INSUFFICIENT_STORAGE_ALERT,
        TRANSFER_TIMEOUT_ALERT,
        STORAGE_PERMISSION_NOT_GRANTED,
        CAMERA_PERMISSION_NOT_GRANTED

    }
}
