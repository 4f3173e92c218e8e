package com.taldevo.webphone.reporting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Who error reports are about: the signed-in account id becomes the reported user and the session
 * id a tag. Both are kept, so init can set them again when the app starts. The id token and access
 * token names under which callers pass them are the same two values (AuthService hands out the
 * account and session id under those names).
 */
public class ConfigHelper {
    public static final ConfigHelper INSTANCE = new ConfigHelper();
    public static final ConfigHelper instance = INSTANCE;
    public static final Companion Companion = new Companion();

    private static final String PREFS_NAME = "ReportingConfig";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String TAG_SESSION_ID = "session_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setAccountId(Context context, String accountId) {
        prefs(context).edit().putString(KEY_ACCOUNT_ID, accountId).apply();
        ErrorReporter.getInstance().setUserId(accountId);
    }

    public static void setSessionId(Context context, String sessionId) {
        prefs(context).edit().putString(KEY_SESSION_ID, sessionId).apply();
        if (sessionId != null) {
            ErrorReporter.getInstance().setTag(TAG_SESSION_ID, sessionId);
        } else {
            ErrorReporter.getInstance().removeTag(TAG_SESSION_ID);
        }
    }

    public void saveIdToken(Context context, String accountId) {
        setAccountId(context, accountId);
    }

    public void saveAccessToken(Context context, String sessionId) {
        setSessionId(context, sessionId);
    }

    /**
     * Forgets both ids, for example after unpairing.
     */
    public void reset(Context context) {
        prefs(context).edit().clear().apply();
        ErrorReporter.getInstance().clearUser();
        ErrorReporter.getInstance().removeTag(TAG_SESSION_ID);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Hands the ids kept from the last sign-in to error reporting.
         */
        public void init(Context context) {
            SharedPreferences prefs = prefs(context);
            if (prefs.contains(KEY_ACCOUNT_ID)) {
                setAccountId(context, prefs.getString(KEY_ACCOUNT_ID, null));
            }
            if (prefs.contains(KEY_SESSION_ID)) {
                setSessionId(context, prefs.getString(KEY_SESSION_ID, null));
            }
        }

        public void setIdToken(Context context, String accountId) {
            setAccountId(context, accountId);
        }

        public void setAccessToken(Context context, String sessionId) {
            setSessionId(context, sessionId);
        }
    }
}
