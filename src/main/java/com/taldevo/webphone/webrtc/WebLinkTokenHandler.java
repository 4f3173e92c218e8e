/*
 * Resolves web-link account codes. A link's host must equal the web_link string resource, and its
 * token is read from the tm or t query parameter depending on a feature flag. resolveAccount
 * reduces the token to its short room id. launchAccount takes a deep-link intent and connects
 * WebRTC with the token only if the whole token matches the room token pattern.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.webrtc.signaling.SignalingController;

import app.log.Logger;

import java.util.regex.Matcher;

public class WebLinkTokenHandler implements AccountCodeResolver {
    private static final String TAG = "i2";
    private SessionConnector tokenStore;

    public WebLinkTokenHandler(SessionConnector tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public boolean isAccountCode(Context context, String payload) {
        // Compares the whole payload with the resource string; launchAccount passes only the URI
        // host.
        return payload != null &&
                payload.equals(context.getString(R.string.web_link));
    }

    @Override
    public String resolveAccount(Context context, String payload) {
        String token = resolveAccountName(context, payload);
        if (TextUtils.isEmpty(token))
            return null;
        Matcher matcher = SignalingController.SHORT_ROOM_ID_PATTERN.matcher(token);
        if (!matcher.find())
            return null;
        // Uses the first short room id found anywhere in the token and drops its hyphens, e.g. a
        // match of ab-cd becomes abcd.
        return matcher.group().replace("-", "");
    }

    @Override
    public void launchAccount(Context context, Intent intent) {
        if (intent == null)
            return;
        if (intent.getData() == null)
            return;
        Uri uri = intent.getData();
        if (uri != null) {
            Logger.debug(TAG, "dbg " + uri.getHost());
        }
        if (!isAccountCode(context, uri.getHost()))
            return;
        String token = resolveAccountName(context, uri.toString());
        Logger.debug(TAG, "Using token from intent");
        if (token == null || !SignalingController.ROOM_TOKEN_PATTERN.matcher(token).matches())
            return;
        tokenStore.connectWebRtc(token);
    }

    @Override
    public String resolveAccountName(Context context, String payload) {
        Uri parse = Uri.parse(payload);
        // Only one parameter is read, so with the flag on, a link carrying only t yields null.
        if (FeatureFlagsProvider.getFeatures(context).isTmTokenEnabled()) {
            return parse.getQueryParameter("tm");
        } else {
            return parse.getQueryParameter("t");
        }
    }
}
