package com.taldevo.webphone.app.settings;

/**
 * The settings screen's actions that are not plain links.
 */
public interface SettingsPresenter {
    /**
     * Removes every item from the share feed.
     */
    void clearFeed();
}
