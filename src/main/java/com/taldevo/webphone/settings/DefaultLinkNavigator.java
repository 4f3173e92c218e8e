package com.taldevo.webphone.settings;

import android.content.Context;
import android.content.Intent;

import com.taldevo.alienware.mobileconnectng.R;

import core.platform.intents.IntentUtils;

/**
 * Opens every settings link in the default browser, in-app pages included.
 */
public class DefaultLinkNavigator implements SettingsNavigator {
    private final Context context;

    public DefaultLinkNavigator(Context context) {
        this.context = context;
    }

    private void openUrl(int urlRes) {
        Intent intent = IntentUtils.createViewIntent(context.getString(urlRes));
        // The context may be the application context, which needs a new task to start from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openTermsOfUse() {
        openUrl(R.string.terms_of_use_link);
    }

    @Override
    public void openLicenses() {
        openUrl(R.string.open_source_licenses_link);
    }

    @Override
    public void openPermissions() {
        openUrl(R.string.permissions_link);
    }

    @Override
    public void openAbout() {
        openUrl(R.string.about_link);
    }

    @Override
    public void openPrivacyPolicy() {
        openUrl(R.string.privacy_policy_link);
    }
}
