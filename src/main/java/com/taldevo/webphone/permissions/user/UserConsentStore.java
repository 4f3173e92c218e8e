package com.taldevo.webphone.permissions.user;

/**
 * Remembers which permissions the user agreed to let the app ask for (UserConsentPermission).
 */
public interface UserConsentStore {
    /**
     * Whether the user agreed to the permission with this id.
     */
    boolean isConsented(String permissionId);
}
