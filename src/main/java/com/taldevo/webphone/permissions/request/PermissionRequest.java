package com.taldevo.webphone.permissions.request;

import android.content.Intent;

/**
 * One way of showing a permission request to the user (PermissionRequestRouter picks one).
 */
public interface PermissionRequest {
    /**
     * Shows the request for the activity the intent names.
     */
    void launch(Intent intent);

    /**
     * Removes what launch left on screen, if anything.
     */
    void hide();
}
