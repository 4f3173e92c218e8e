package com.taldevo.webphone.app.settings;

import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.settings.SettingsNavigator;

/**
 * Settings actions over the app's shared parts; the navigator opens the settings links.
 */
public class SettingsPresenterImpl implements SettingsPresenter {
    private final SettingsNavigator navigator;

    public SettingsPresenterImpl(SettingsNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void clearFeed() {
        FeedActionsProvider.ShareServices.getShareItemRepository().clear();
    }
}
