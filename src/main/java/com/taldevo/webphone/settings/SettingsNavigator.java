package com.taldevo.webphone.settings;

/**
 * Actions that can be performed from within the settings screen
 */
public interface SettingsNavigator {
    /**
     * opens terms of use (i.e. eula)
     */
    void openTermsOfUse();

    /**
     * opens licenses (i.e. open source terms)
     */
    void openLicenses();

    /**
     * opens permissions page
     */
    void openPermissions();

    /**
     * opens the 'about' page
     */
    void openAbout();

    /**
     * opens the privacy policy page
     */
    void openPrivacyPolicy();
}
