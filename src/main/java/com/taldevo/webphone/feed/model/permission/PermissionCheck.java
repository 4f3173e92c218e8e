package com.taldevo.webphone.feed.model.permission;

/**
 * Why a feed action could not go ahead for lack of a permission.
 */
public final class PermissionCheck {
    private PermissionCheck() {
    }

    public enum PermissionError {
        STORAGE_PERMISSION_NOT_GRANTED,
        CAMERA_PERMISSION_NOT_GRANTED
    }
}
