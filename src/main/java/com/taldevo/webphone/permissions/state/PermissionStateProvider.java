package com.taldevo.webphone.permissions.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevo.webphone.permissions.user.UserConsentStore;

import lib.core.backend.features.events.ResultListener;

/**
 * What the app learns about its permissions beside the system's own answers, kept in the
 * "permission_state" preferences: the user's consents given on UserPermissionActivity, whether the
 * notification listener service last came up, and how often the user was sent to switch it.
 */
public class PermissionStateProvider implements UserConsentStore, ResultListener {
    private static final String KEY_CONSENT = "consent;";
    private static final String KEY_ACTIVE = "notificationsActive";
    private static final String KEY_ACTION = "action;";

    private final SharedPreferences prefs;

    public PermissionStateProvider(Context context) {
        prefs = context.getSharedPreferences("permission_state", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isConsented(String permissionId) {
        return prefs.getBoolean(KEY_CONSENT + permissionId, false);
    }

    public void setConsented(String permissionId, boolean consented) {
        prefs.edit().putBoolean(KEY_CONSENT + permissionId, consented).apply();
    }

    @Override
    public void setActive(boolean active) {
        prefs.edit().putBoolean(KEY_ACTIVE, active).apply();
    }

    @Override
    public void report(Action action) {
        String key = KEY_ACTION + action.name();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
