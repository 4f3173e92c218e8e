/*
 * Opens the settings screen's links by starting activities from a stored Context. About, privacy
 * policy and licenses open a view intent for the URL, while terms of use and permissions open the
 * intent from IntentFactory.createEulaIntent. Each URL comes from a string resource.
 */
package com.taldevo.webphone.settings;

import android.content.Context;
import android.content.Intent;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.helpers.IntentFactory;

import core.platform.intents.IntentUtils;

public class IntentSettingsNavigator implements SettingsNavigator {
    private Context context;

    public IntentSettingsNavigator(Context context) {
        this.context = context;
    }

    private void openBrowserUrl(Context mContext, String url) {
        Intent intent = IntentUtils.createViewIntent(url);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context, and
        // a non-Activity context cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void openWebPage(Context mContext, String url) {
        Intent intent = IntentFactory.createEulaIntent(mContext, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void openTermsOfUse() {
        openWebPage(context, context.getString(R.string.terms_of_use_link));
    }

    @Override
    public void openLicenses() {
        openBrowserUrl(context, context.getString(R.string.open_source_licenses_link));
    }

    @Override
    public void openPermissions() {
        openWebPage(context, context.getString(R.string.permissions_link));
    }

    @Override
    public void openAbout() {
        openBrowserUrl(context, context.getString(R.string.about_link));
    }

    @Override
    public void openPrivacyPolicy() {
        openBrowserUrl(context, context.getString(R.string.privacy_policy_link));
    }
}
