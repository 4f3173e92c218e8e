/*
 * Describes one action a published notification offers, built by chaining with... setters that
 * each set one nullable field and return this. A member left unset stays null, so an unset Boolean
 * is distinct from false.
 */
package com.taldevo.signal.model;

import java.util.List;

/**
 * An action of a published notification.
 */
public class NotificationAction {
    private Integer id;
    private Boolean freeform;
    private String name;
    private Boolean wearable;
    private Boolean activity;
    /**
     * Holds the list passed to withChoices itself, not a copy, so later changes to that list show
     * through here.
     */
    private List<String> choices;

    public NotificationAction withId(Integer id) {
        this.id = id;
        return this;
    }

    public NotificationAction withFreeform(Boolean freeform) {
        this.freeform = freeform;
        return this;
    }

    public NotificationAction withName(String name) {
        this.name = name;
        return this;
    }

    public NotificationAction withWearable(Boolean wearable) {
        this.wearable = wearable;
        return this;
    }

    public NotificationAction withActivity(Boolean activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The assignment keeps the caller's reference; pass a list nobody edits afterwards.
     */
    public NotificationAction withChoices(List<String> choices) {
        this.choices = choices;
        return this;
    }
}
