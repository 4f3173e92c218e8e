/*
 * Wraps the Sentry calls for user id, exceptions, messages and tags in a lazily created singleton,
 * and forwards each call only while ErrorReporting reports reporting as enabled.
 */
package com.taldevo.webphone.reporting;

import io.sentry.Sentry;
import io.sentry.protocol.User;

public class ErrorReporter {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ErrorReporter instance = null;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                // The second check inside the lock stops two threads that both passed the unlocked
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }

        return instance;
    }

    public void setUserId(String userId) {
        if (ErrorReporting.isEnabled()) {
            User user = new User();
            user.setId(userId);
            Sentry.setUser(user);
        }
    }

    public void captureException(Exception e) {
        if (ErrorReporting.isEnabled()) {
            Sentry.captureException(e);
        }
    }

    public void captureMessage(String message) {
        if (ErrorReporting.isEnabled()) {
            Sentry.captureMessage(message);
        }
    }

    /**
     * Unlike the other methods, this clears the user without checking whether reporting is
     * enabled.
     */
    public void clearUser() {
        Sentry.setUser(null);
    }

    public void setTag(String key, String value) {
        if (ErrorReporting.isEnabled()) {
            Sentry.setTag(key, value);
        }
    }

    public void removeTag(String key) {
        if (ErrorReporting.isEnabled()) {
            Sentry.removeTag(key);
        }
    }
}
