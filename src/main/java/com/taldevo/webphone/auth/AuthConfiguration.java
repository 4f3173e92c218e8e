/*
 * Reads the JSON resource once per instance into raw strings and builds parsed URIs on demand, so
 * a changed backend-URL setting shows up in every later getter call and in describe. The last
 * accepted configuration is kept as describe's text in private shared preferences.
 * hasConfigurationChanged compares the current text with it, and acceptConfiguration stores it.
 * getConnectionBuilder chooses AppAuth's default builder or a plain one according to the https
 * flag.
 */
package com.taldevo.webphone.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.Configuration2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in configuration read from res/raw/auth_config.json: client id, discovery URI and
 * endpoints. The backend-URL setting of Configuration2 is applied to each URI whenever it is read.
 * It remembers the last configuration accepted, so a changed one can be told apart.
 */
public class AuthConfiguration {
    private static final String PREFS_NAME = "AuthConfiguration";
    private static final String KEY_LAST_ACCEPTED = "lastAccepted";
    private static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);

    /**
     * Held weakly: once nothing else references the instance it may be collected, and the next
     * getInstance reads the resource again.
     */
    private static final AtomicReference<WeakReference<AuthConfiguration>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<>(null));

    private final SharedPreferences prefs;
    private String clientId;
    private String discoveryUri;
    private String authEndpointUri;
    private String tokenEndpointUri;
    private String registrationEndpointUri;
    private String deviceAuthEndpointUri;
    private boolean httpsRequired = true;

    public static AuthConfiguration getInstance(Context context) {
        AuthConfiguration configuration = INSTANCE_REF.get().get();
        if (configuration == null) {
            // Built from the application context, so the instance keeps no activity alive.
            configuration = new AuthConfiguration(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(configuration));
        }
        return configuration;
    }

    private AuthConfiguration(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config)) {
            JSONObject json = new JSONObject(Okio.buffer(Okio.source(in)).readString(StandardCharsets.UTF_8));
            // Missing keys give null rather than an empty string, and a missing https_required
            // counts as true.
            clientId = json.optString("client_id", null);
            discoveryUri = json.optString("discovery_uri", null);
            authEndpointUri = json.optString("authorization_endpoint_uri", null);
            tokenEndpointUri = json.optString("token_endpoint_uri", null);
            registrationEndpointUri = json.optString("registration_endpoint_uri", null);
            deviceAuthEndpointUri = json.optString("device_authorization_endpoint_uri", null);
            httpsRequired = json.optBoolean("https_required", true);
        } catch (IOException | JSONException e) {
            // Leaves the configuration invalid.
            clientId = null;
        }
    }

    private static Uri uri(String value) {
        // Empty or null values give null. Any other value passes through Configuration2.backendUrl
        // before parsing, on every call.
        return TextUtils.isEmpty(value) ? null : Uri.parse(Configuration2.backendUrl(value));
    }

    /**
     * A client id, and a discovery URI or a token endpoint to get tokens from.
     */
    public boolean isValid() {
        // With a null client id this is false, which is what a failed read leaves.
        return !TextUtils.isEmpty(clientId) && (getDiscoveryUri() != null || getTokenEndpointUri() != null);
    }

    private String describe() {
        // Built from the resolved URIs, not the raw strings, so a new backend setting alone makes
        // the configuration count as changed. A null field appears here as "null".
        return clientId + " " + getDiscoveryUri() + " " + getAuthEndpointUri() + " " + getTokenEndpointUri() + " "
                + getRegistrationEndpointUri() + " " + getDeviceAuthEndpointUri() + " " + httpsRequired;
    }

    /**
     * True until acceptConfiguration has been called for this very configuration.
     */
    public boolean hasConfigurationChanged() {
        // With nothing stored yet, the saved value is null, which never equals this text, so a
        // first run reports a change.
        return !describe().equals(prefs.getString(KEY_LAST_ACCEPTED, null));
    }

    public void acceptConfiguration() {
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // value for an immediate hasConfigurationChanged.
        prefs.edit().putString(KEY_LAST_ACCEPTED, describe()).apply();
    }

    /**
     * AppAuth's own builder, which allows only https, unless the configuration says https is not
     * required.
     */
    public ConnectionBuilder getConnectionBuilder() {
        if (httpsRequired) {
            return DefaultConnectionBuilder.INSTANCE;
        }
        return uri -> {
            // Opens whatever URL the endpoint names, http included; the cast expects an http or
            // https URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // Both timeouts are 15 000 ms, taken from TIMEOUT_MS.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Redirects are not followed, so a redirect response reaches the caller as it is.
            connection.setInstanceFollowRedirects(false);
            return connection;
        };
    }

    public String getClientId() {
        return clientId;
    }

    public Uri getDiscoveryUri() {
        return uri(discoveryUri);
    }

    public Uri getAuthEndpointUri() {
        return uri(authEndpointUri);
    }

    public Uri getTokenEndpointUri() {
        return uri(tokenEndpointUri);
    }

    public Uri getRegistrationEndpointUri() {
        return uri(registrationEndpointUri);
    }

    public Uri getDeviceAuthEndpointUri() {
        return uri(deviceAuthEndpointUri);
    }
}
