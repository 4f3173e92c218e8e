package com.taldevo.webphone.features.intro.terms;

import com.taldevo.webphone.settings.SettingsNavigator;

/**
 * The two legal pages the intro's terms text links to, opened through the settings navigator.
 */
public class LegalLinks {
    private final SettingsNavigator navigator;

    public LegalLinks(SettingsNavigator navigator) {
        this.navigator = navigator;
    }

    public void openTerms() {
        navigator.openTermsOfUse();
    }

    public void openPrivacyPolicy() {
        navigator.openPrivacyPolicy();
    }
}
