/*
 * Gathers the fields of one published notification; every setter writes one field and returns
 * this, so a request is built by chaining. Several fields have two setters, a with... one and a
 * short one, and both write the same field, so in a mixed chain the last call decides the value.
 */
package com.taldevo.signal.model;

import java.util.List;

/**
 * Body of POST /push/pub: a notification published to the paired clients. Notifications set the
 * with... members; the SMS push sets type, title, body, extra and icon, which fill the same fields.
 */
public class SignalRequest {
    private String type;
    private String notificationId;
    private String title;
    private String message;
    private String packageName;
    private Long timestamp;
    private String data;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<NotificationAction> actions;
    private String iconId;

    /**
     * The only setter for type; no with... counterpart exists.
     */
    public SignalRequest type(String type) {
        this.type = type;
        return this;
    }

    public SignalRequest withNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public SignalRequest withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Writes the same field as withTitle; a later withTitle overwrites this.
     */
    public SignalRequest title(String title) {
        this.title = title;
        return this;
    }

    public SignalRequest withMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Despite its name, writes message, so body and withMessage overwrite each other.
     */
    public SignalRequest body(String message) {
        this.message = message;
        return this;
    }

    public SignalRequest withPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public SignalRequest withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SignalRequest withData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Writes data, the same field as withData.
     */
    public SignalRequest extra(String data) {
        this.data = data;
        return this;
    }

    public SignalRequest withActions(List<NotificationAction> actions) {
        this.actions = actions;
        return this;
    }

    public SignalRequest withIconId(String iconId) {
        this.iconId = iconId;
        return this;
    }

    /**
     * Writes iconId, the same field as withIconId.
     */
    public SignalRequest icon(String iconId) {
        this.iconId = iconId;
        return this;
    }
}
