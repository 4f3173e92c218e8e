/*
 * Runs an OAuth/OpenID sign-in and pairing flow built on AppAuth and keeps the resulting tokens in
 * the shared auth state manager. The AppAuth-based entry points first call initAppAuth. It
 * disposes and recreates the AuthorizationService, then makes sure the stored AuthState has a
 * service configuration: it keeps an existing one, builds one from fixed endpoints, or fetches a
 * discovery document. Token requests go through AppAuth, and each result is written into the state
 * before the caller's callback sees it. The device-code, pairing and grant steps instead post form
 * bodies directly over HttpURLConnection, which blocks, so those methods are meant for worker
 * threads.
 */
package com.taldevo.webphone.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.log.Logger;

import shared.common.threading.ThreadGuard;

import okio.BufferedSource;
import okio.Okio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousAuthHelper implements AuthService {

    private static final String TAG = "AnonymousAuthHelper";

    /**
     * Shared store for the current AuthState, subject and session id; every token result and
     * logout writes into it.
     */
    private AuthStateManager2 authStateManager;

    /**
     * Static client settings (client id, endpoints, discovery URI, connection builder); must
     * report isValid() or the constructor throws.
     */
    private AuthConfiguration authConfiguration;

    /**
     * Null until initAppAuth runs resetAuthService; each init disposes and replaces it, and
     * dispose() sets it back to null.
     */
    private AuthorizationService authService;

    /**
     * Needed only to construct a new AuthorizationService in createAuthService.
     */
    private final Context context;
    /**
     * Consulted by dispatchGrantResult to decide whether the grant post must leave the current
     * thread.
     */
    private ThreadGuard threadGuard;

    public AuthStateManager2 getAuthStateManager() {
        return authStateManager;
    }

    public AuthConfiguration getAuthConfiguration() {
        return authConfiguration;
    }

    /**
     * The auth service is not created here, so getAuthService() returns null until one of the
     * AppAuth-based entry points has run initAppAuth.
     */
    public AnonymousAuthHelper(Context context) {
        this.context = context;
        authStateManager = AuthStateManager2.getInstance(context);
        authConfiguration = AuthConfiguration.getInstance(context);
        threadGuard = new ThreadGuard();

        if (!getAuthConfiguration().isValid()) {
            throw new RuntimeException("bad config");
        }

        // A changed configuration makes any stored tokens meaningless, so the state is replaced
        // with an empty AuthState. Accepting the configuration afterwards means the next
        // construction and isAuthenticated() no longer see it as changed.
        if (getAuthConfiguration().hasConfigurationChanged()) {
            Logger.debug(TAG, "Configuration change detected, discarding old state");
            getAuthStateManager().updateAuthState(new AuthState());
            getAuthConfiguration().acceptConfiguration();
        }
    }

    /**
     * Receives the result of the device-code token request started by authorize. The token
     * response has already been stored by handleTokenResult, so getIdToken() here reflects the new
     * state.
     */
    private void onPollCompleted(final RefreshCallback callback,
                                 final String accountId,
                                 final TokenResponse tokenResponse,
                                 final AuthorizationException ex) {
        if (ex != null) {
            // A pending authorization is not an error: the user has not yet approved the device
            // code, so the caller is told to keep polling via onPending.
            if (AuthStateManager2.isAuthorizationPending(ex)) {
                Logger.debug(TAG, "Authorization pending.");
                callback.onPending();
            } else {
                Logger.errorWithException(TAG, "onTokenRequestCompleted failed", ex);
                callback.onFailure("failed to authorize");
            }
            return;
        }

        // The subject of the freshly stored tokens must equal the expected account. On a mismatch,
        // logout() drops the new tokens, keeping only the service configuration, before failure is
        // reported.
        if (!getIdToken().contentEquals(accountId)) {
            Logger.error(TAG, "unexpected accountId during pairing");
            logout();
            callback.onFailure("unexpected account");
            return;
        } else {
            Logger.debug(TAG, "onTokenRequestCompleted");
            callback.onSuccess();
        }
    }

    /**
     * Sends an AppAuth token request using the client authentication derived from the current
     * state. If that authentication cannot be built, it only logs and returns.
     */
    private void performTokenRequest(TokenRequest request, AuthorizationService.TokenResponseCallback response) {

        ClientAuthentication clientAuthentication;
        try {
            clientAuthentication = getAuthStateManager().getAuthState().getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Logger.debug(TAG,
                    String.format("Token request cannot be made, client authentication for the token "
                            + "could not be constructed (%s)", ex));
            return;
        }
        // The AppAuth callback is routed through handleTokenResult so the state is updated before
        // the caller's callback runs.
        getAuthService().performTokenRequest(
                request,
                clientAuthentication,
                (tokenResponse, authException) -> {
                    handleTokenResult(response, tokenResponse, authException);
                });
    }

    /**
     * The order matters: updateAfterTokenResponse runs first, so callbacks such as onPollCompleted
     * can read the new subject and session id from the state manager.
     */
    private void handleTokenResult(AuthorizationService.TokenResponseCallback response, TokenResponse tokenResponse,
                                   AuthorizationException authException) {
        getAuthStateManager().updateAfterTokenResponse(tokenResponse, authException);
        response.onTokenRequestCompleted(tokenResponse, authException);
    }

    /**
     * Disposing the previous instance before replacing it releases what it holds. Without this
     * step, every initAppAuth call would leave an undisposed service behind.
     */
    private void resetAuthService() {
        if (getAuthService() != null) {
            Logger.info(TAG, "Discarding existing AuthService instance");
            getAuthService().dispose();
        }
        authService = createAuthService();
    }

    private AuthorizationService createAuthService() {
        Logger.info(TAG, "Creating authorization service");
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        // Uses the same connection builder as discovery fetches, so AppAuth requests and discovery
        // share connection settings.
        builder.setConnectionBuilder(getAuthConfiguration().getConnectionBuilder());
        return new AuthorizationService(context, builder.build());
    }

    @javax.annotation.Nullable
    private URL tokenEndpoint(AuthorizationServiceDiscovery discoveryDoc) {
        URL tokenEndpoint;
        try {
            if (authConfiguration.getTokenEndpointUri() != null) {
                tokenEndpoint = new URL(authConfiguration.getTokenEndpointUri().toString());
            } else {
                tokenEndpoint = new URL(discoveryDoc.getTokenEndpoint().toString());
            }
        } catch (MalformedURLException urlEx) {
            Logger.errorWithException(TAG, "Failed to construct token endpoint URL", urlEx);
            return null;
        }
        return tokenEndpoint;
    }

    @javax.annotation.Nullable
    private URL deviceAuthEndpoint(AuthorizationServiceDiscovery discoveryDoc) {
        URL tokenEndpoint;
        try {
            if (authConfiguration.getDeviceAuthEndpointUri() != null) {
                tokenEndpoint = new URL(authConfiguration.getDeviceAuthEndpointUri().toString());
            } else {
                Object endpoint = discoveryDoc.docJson.get("device_authorization_endpoint");
                tokenEndpoint = new URL(endpoint.toString());
            }
        } catch (MalformedURLException urlEx) {
            Logger.errorWithException(TAG, "Failed to construct token endpoint URL", urlEx);
            return null;
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "Failed to get device auth endpoint URL", e);
            return null;
        }
        return tokenEndpoint;
    }

    /**
     * Has three outcomes, each ending in exactly one callback call: reuse of an existing
     * configuration, a configuration built synchronously from fixed endpoints, or an asynchronous
     * discovery fetch that reports through onDiscoveryRetrieved. The service is recreated in all
     * three cases.
     */
    private void initAppAuth(final EndSessionCallback callback) {
        Logger.info(TAG, "Initializing AppAuth");
        resetAuthService();

        // When the current state already returns a configuration from getAuthorizationServiceConfiguration(), it is reused and no
        // discovery fetch happens; tokens in that state are kept.
        if (getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration() != null) {
            Logger.info(TAG, "auth config already established");
            callback.onSuccess();
            return;
        }

        // A configuration built this way has no discovery document. Because fetchUserInfo,
        // refreshToken and sendGrantDeviceCode all require config.discoveryDoc, those methods
        // report "failed" unless discovery was used.
        if (getAuthConfiguration().getDiscoveryUri() == null) {
            Logger.info(TAG, "Creating auth config from res/raw/auth_config.json");
            AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                    getAuthConfiguration().getAuthEndpointUri(),
                    getAuthConfiguration().getTokenEndpointUri(),
                    getAuthConfiguration().getRegistrationEndpointUri());

            getAuthStateManager().updateAuthState(new AuthState(config));
            callback.onSuccess();
            return;
        }

        Logger.info(TAG, "Retrieving OpenID discovery doc");
        AuthorizationServiceConfiguration.fetchFromUrl(
                getAuthConfiguration().getDiscoveryUri(),
                (config, ex) -> onDiscoveryRetrieved(callback, config, ex),
                getAuthConfiguration().getConnectionBuilder());
    }

    /**
     * On success the state is replaced by a fresh AuthState carrying only the fetched
     * configuration. Because initAppAuth only fetches when no configuration existed, no tokens are
     * lost here.
     */
    private void onDiscoveryRetrieved(
            final EndSessionCallback callback,
            final AuthorizationServiceConfiguration config,
            final AuthorizationException ex) {
        if (ex != null) {
            Logger.error(TAG, "Failed to retrieve discovery document " + ex);
            callback.onFailure(ex);
            return;
        }

        Logger.info(TAG, "Discovery document retrieved");
        getAuthStateManager().updateAuthState(new AuthState(config));
        callback.onSuccess();
    }

    public AuthorizationService getAuthService() {
        return authService;
    }

    /**
     * Reads the whole body as a UTF-8 string. The finally block disconnects the connection even
     * when getting the stream or reading it throws. Pass errorStream=true for non-2xx replies,
     * where the normal input stream would throw.
     */
    private static String readBody(HttpURLConnection conn, boolean errorStream) throws IOException {
        try {
            InputStream in = errorStream ? conn.getErrorStream() : conn.getInputStream();
            try (BufferedSource source = Okio.buffer(Okio.source(in))) {
                return source.readString(Charset.forName("UTF-8"));
            }
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void dispose() {
        // The null check makes repeated dispose() calls harmless. After this call,
        // getAuthService() returns null until the next initAppAuth.
        if (getAuthService() != null) {
            getAuthService().dispose();
            authService = null;
        }
    }

    /**
     * Keeps only the result of getAuthorizationServiceConfiguration() from the old state and drops everything else, so the next
     * request can reuse the configuration without rediscovery.
     */
    @Override
    public void logout() {
        AuthState currentState = getAuthStateManager().getAuthState();
        AuthState clearedState =
                new AuthState(currentState.getAuthorizationServiceConfiguration());
        getAuthStateManager().updateAuthState(clearedState);
    }

    @Override
    public boolean isAuthenticated() {
        // All three must hold: AppAuth considers the state authorized, a non-empty refresh token
        // is stored, and the configuration has not changed since it was last accepted.
        return (getAuthStateManager().getAuthState().isAuthorized() && !TextUtils.isEmpty(getAuthStateManager().getAuthState().getRefreshToken())
                && !getAuthConfiguration().hasConfigurationChanged());
    }

    @Override
    public String getIdToken() {
        return getAuthStateManager().getSubject();
    }

    @Override
    public String getAccessToken() {
        return getAuthStateManager().getSessionId();
    }

    @NonNull
    private TokenRequest buildDeviceCodeRequest(String deviceCode, @NonNull Map<String, String> additionalParameters) {
        // The caller's map is copied because Collections.emptyMap(), as passed by registerClient,
        // is immutable and put() on it would throw UnsupportedOperationException.
        HashMap<String, String> deviceCodeAdditionalParameters = new HashMap<>(additionalParameters);
        deviceCodeAdditionalParameters.put("device_code", deviceCode);

        // Reads the configuration from the current state, so this must only be called after
        // initAppAuth has succeeded; registerClient builds it inside onSuccess for that reason.
        TokenRequest.Builder builder = new TokenRequest.Builder(
                getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration(),
                getAuthConfiguration().getClientId());
        builder.setGrantType("urn:ietf:params:oauth:grant-type:device_code");
        return builder.setAdditionalParameters(deviceCodeAdditionalParameters).build();
    }

    @NonNull
    private TokenRequest buildOwnerRequest(@NonNull Map<String, String> additionalParameters) {
        TokenRequest.Builder builder =
                new TokenRequest.Builder(
                        getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration(),
                        getAuthConfiguration().getClientId());
        builder.setGrantType("scr:anon_owner_grant");
        return builder.setAdditionalParameters(additionalParameters).build();
    }

    /**
     * Blocking POST to the token endpoint. A non-null ex from the fresh-token step fails at once
     * with a null message. Otherwise it goes through the same configuration, discovery and
     * endpoint checks as the other direct posts, each ending in onFailure("failed").
     */
    @WorkerThread
    private void sendGrantDeviceCode(final String accessToken,
                                     final String sid,
                                     final String openid,
                                     final AuthorizationException ex,
                                     final TokenListener callback) {
        Logger.debug(TAG, "sendGrantDeviceCode");
        if (ex != null) {
            Logger.errorWithException(TAG, "Token refresh failed when sendGrantDeviceCode", ex);
            callback.onFailure(null);
            return;
        }

        AuthorizationServiceConfiguration config = getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration();
        if (config == null) {
            callback.onFailure("failed");
            return;
        }

        AuthorizationServiceDiscovery discoveryDoc = config.discoveryDoc;
        if (discoveryDoc == null) {
            callback.onFailure("failed");
            return;
        }
        URL url = tokenEndpoint(discoveryDoc);
        if (url == null) {
            callback.onFailure("failed");
            return;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            String postParams = String.format("client_id=%s&grant_type=%s&user_code=%s&allow_scope=%s&access_token=%s",
                    getAuthConfiguration().getClientId(),
                    "scr:anon_device_grant",
                    accessToken, "openid offline_access trustedClient",
                    sid);

            // Content-Length must count UTF-8 bytes, not characters; for example a value "é" is
            // one char but two bytes, so postData.length is used rather than postParams.length().
            byte[] postData = postParams.getBytes(Charset.forName("UTF-8"));
            int postDataLength = postData.length;

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                wr.write(postData);
            }

            // getResponseCode() forces the request to complete. If the status is an HTTP error,
            // getInputStream() inside readBody throws IOException, which ends in
            // onFailure("failed").
            Logger.debug(TAG, "Response: " + conn.getResponseCode());
            String out = readBody(conn, false);
            JSONObject response = new JSONObject(out);
            // Success needs a "sid" field in the JSON reply; any other well-formed JSON is
            // reported as "invalid response".
            if (response.has("sid")) {
                callback.onSuccess(response.getString("sid"));
            } else {
                callback.onFailure("invalid response");
            }
        } catch (IOException e) {
            Logger.errorWithException(TAG, "Network error when posting to token endpoint", e);
            callback.onFailure("failed");
            return;
        } catch (JSONException e) {
            Logger.error(TAG, "Failed to parse response");
            callback.onFailure("failed");
            return;
        }
    }

    /**
     * Thin wrapper that serves as the body of the background thread started by
     * dispatchGrantResult.
     */
    private void runGrantDeviceCode(final String accessToken,
                                    final String sid,
                                    final String openid,
                                    final AuthorizationException ex,
                                    final TokenListener callback) {
        sendGrantDeviceCode(accessToken, sid, openid, ex, callback);
    }

    /**
     * Called from the fresh-tokens action in revokeToken. Either branch ends in exactly one
     * TokenListener callback, on whichever thread runs sendGrantDeviceCode.
     */
    private void dispatchGrantResult(final String remoteUserDeviceId,
                                     final TokenListener callback,
                                     final String accessToken,
                                     final String sid,
                                     final AuthorizationException ex) {
        // The grant request does network I/O, so it is moved to a worker thread when the guard demands it.
        if (threadGuard.isOnMainThread()) {
            Logger.logStackTrace(TAG);
            final Thread thread = new Thread(() -> {
                runGrantDeviceCode(remoteUserDeviceId, accessToken, sid, ex, callback);
            });
            thread.start();
        } else {
            sendGrantDeviceCode(remoteUserDeviceId, accessToken, sid, ex, callback);
        }
    }

    @WorkerThread
    @Override
    public void fetchUserInfo(RegisterCallback callback) {
        Logger.debug(TAG, "getDeviceHandle");
        logout();
        // Requires a configuration from an earlier initAppAuth; this method does not run
        // initialization itself.
        AuthorizationServiceConfiguration config = getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration();
        if (config == null) {
            Logger.error(TAG, "authorization service not configured");
            callback.onFailure("failed");
            return;
        }
        AuthorizationServiceDiscovery discoveryDoc = config.discoveryDoc;
        if (discoveryDoc == null) {
            Logger.error(TAG, "authorization service no discovery doc");
            callback.onFailure("failed");
            return;
        }
        URL url = deviceAuthEndpoint(discoveryDoc);
        if (url == null) {
            Logger.error(TAG, "authorization service no device auth endpoint");
            callback.onFailure("failed");
            return;
        }


        try {
            Logger.debug(TAG, "requesting device code");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            String postParams = String.format("client_id=%s&grant_type=%s&scope=%s&prompt=consent",
                    getAuthConfiguration().getClientId(),
                    "urn:ietf:params:oauth:grant-type:device_code",
                    "openid offline_access device");

            byte[] postData = postParams.getBytes(Charset.forName("UTF-8"));
            int postDataLength = postData.length;

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                wr.write(postData);
            }

            // As in sendGrantDeviceCode, an HTTP error status makes readBody throw IOException, so
            // any non-2xx reply ends in onFailure("failed") rather than "invalid response".
            Logger.debug(TAG, "Response: " + conn.getResponseCode());
            String out = readBody(conn, false);
            JSONObject response = new JSONObject(out);
            // Both codes must be present; with only one of them the reply counts as invalid.
            if (response.has("device_code") && response.has("user_code")) {
                callback.onSuccess(response.getString("device_code"), response.getString("user_code"));
            } else {
                callback.onFailure("invalid response");
            }
        } catch (IOException e) {
            Log.e(TAG, "Network error when posting to token endpoint", e);
            callback.onFailure("failed");
            return;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse response");
            callback.onFailure("failed");
            return;
        }
    }

    @Override
    @MainThread
    public void endSession(EndSessionCallback callback) {
        Logger.debug(TAG, "initConfig");
        initAppAuth(callback);
    }

    @Override
    @MainThread
    public void dynamicRegister(AuthorizationService.TokenResponseCallback response) {
        Logger.debug(TAG, "getAnonymousRefreshToken");

        initAppAuth(new EndSessionCallback() {
            @Override
            public void onFailure(AuthorizationException ex) {
                response.onTokenRequestCompleted(null, ex);
            }

            @Override
            public void onSuccess() {
                performTokenRequest(
                        buildOwnerRequest(Collections.emptyMap()),
                        response);
            }
        });

    }

    @Override
    @MainThread
    public void registerClient(String accountId, AuthorizationService.TokenResponseCallback response) {
        Logger.debug(TAG, "getAnonymousRefreshToken");

        initAppAuth(new EndSessionCallback() {
            @Override
            public void onFailure(AuthorizationException ex) {
                response.onTokenRequestCompleted(null, ex);
            }

            @Override
            public void onSuccess() {
                performTokenRequest(
                        buildDeviceCodeRequest(accountId, Collections.emptyMap()),
                        response);
            }
        });
    }

    @Override
    @WorkerThread
    public void authorize(String deviceCode, String userCode, RefreshCallback callback) {
        Logger.debug(TAG, "poll");
        registerClient(deviceCode, (tokenResponse, authException) ->
                onPollCompleted(callback, userCode, tokenResponse, authException));
    }

    @Override
    @WorkerThread
    public void refreshToken(String remoteUserCode, String userCode, ActionCallback callback) {
        Logger.debug(TAG, "pair");

        AuthorizationServiceConfiguration config = getAuthStateManager().getAuthState().getAuthorizationServiceConfiguration();
        if (config == null) {
            callback.onFailure("failed");
            return;
        }
        AuthorizationServiceDiscovery discoveryDoc = config.discoveryDoc;
        if (discoveryDoc == null) {
            callback.onFailure("failed");
            return;
        }
        URL url = tokenEndpoint(discoveryDoc);
        if (url == null) {
            callback.onFailure("failed");
            return;
        }

        try {
            Logger.debug(TAG, "Requesting pairing");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            String postParams = String.format("client_id=%s&grant_type=%s&user_code=%s&remote_user_code=%s",
                    getAuthConfiguration().getClientId(),
                    "scr:anon_pairing_pair",
                    remoteUserCode,
                    userCode);

            byte[] postData = postParams.getBytes(Charset.forName("UTF-8"));
            int postDataLength = postData.length;

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                wr.write(postData);
            }

            Logger.debug(TAG, "Response: " + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String out = readBody(conn, false);
                JSONObject response = new JSONObject(out);
                // A successful pairing must return both account_id and owner_sid; otherwise it is
                // treated as an invalid response.
                if (response.has("account_id") && response.has("owner_sid")) {
                    callback.onSuccess(response.getString("account_id"), response.getString("owner_sid"));
                } else {
                    Logger.error(TAG, "invalid response, no account id/owner sid");
                    callback.onFailure("invalid response");
                }
            } else {
                String out = readBody(conn, true);
                Logger.error(TAG, "Error: " + out);
                callback.onFailure("failed to pair");
            }
        } catch (IOException e) {
            Log.e(TAG, "Network error when posting to token endpoint", e);
            callback.onFailure("failed");
            return;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse response");
            callback.onFailure("failed");
            return;
        }
    }

    @WorkerThread
    @Override
    public void revokeToken(String remoteUserDeviceId, TokenListener callback) {
        Logger.debug(TAG, "grantDeviceCode");

        threadGuard.track(TAG);
        getAuthStateManager().performActionWithFreshTokens(
                authService,
                (accessToken, idToken, ex) -> {
                    dispatchGrantResult(remoteUserDeviceId,
                            callback,
                            accessToken,
                            idToken,
                            ex);
                });
    }
}
