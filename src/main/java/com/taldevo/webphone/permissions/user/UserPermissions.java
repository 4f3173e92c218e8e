package com.taldevo.webphone.permissions.user;

import java.util.ArrayList;
import java.util.List;

import app.permissions.PermissionManager;

/**
 * The consent-wrapped permissions of the remote-connect session, one set per process (a
 * Kotlin-style object: INSTANCE). RemoteConnectSessionService releases it when it ends, which stops
 * watching them.
 */
public final class UserPermissions {

    public static final UserPermissions INSTANCE = new UserPermissions();

    private final List<PermissionManager.Permission2> permissions = new ArrayList<>();

    private UserPermissions() {
    }

    public synchronized void add(PermissionManager.Permission2 permission) {
        permissions.add(permission);
    }

    public synchronized void release() {
        for (PermissionManager.Permission2 permission : permissions) {
            permission.stopWatching();
        }
        permissions.clear();
    }
}
