package com.taldevo.webphone.shareFeed.attach;

/**
 * The attachment menu's choices: a new photo, or a file picked from the phone.
 */
public interface AttachActions {
    void openCamera();

    void openFilePicker();
}
