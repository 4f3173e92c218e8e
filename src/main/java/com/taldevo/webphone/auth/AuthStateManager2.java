/*
 * Keeps one shared AuthState for the app, lazily loaded from a private SharedPreferences entry as
 * JSON and cached in memory. Every update method mutates or replaces the cached state and then
 * goes through updateAuthState, which writes to preferences first and only then swaps the cache,
 * so memory and disk stay in step. performActionWithFreshTokens wraps AppAuth's token refresh and,
 * in handleRefreshResponse, persists any change the refresh made before calling the caller's
 * callback. getSubject and getSessionId read claims straight out of the access token through
 * JwtParser.
 */
package com.taldevo.webphone.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages reading and writing of {@link AuthState} instances by using a {@link
 * SharedPreferences} instance to persist the state value. An instance of this class is
 * configured to operate over a single {@link SharedPreferences} file, and will read/write
 * all state to this file.
 */
public class AuthStateManager2 {

    private static final String LOG_TAG = "AuthStateManager";
    private static final String PREFS_NAME = "AuthState";
    private static final String STATE_KEY = "state";

    /**
     * Holds the singleton weakly: once nothing else references the manager it can be collected,
     * and the next getInstance builds a fresh one that reloads state from preferences.
     */
    private static final AtomicReference<WeakReference<AuthStateManager2>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<>(null));

    private final SharedPreferences prefs;
    /**
     * Serializes preference reads and writes, so a load never sees a half-written save.
     */
    private final ReentrantLock lock;
    /**
     * In-memory cache of the state; null until the first getAuthState call loads it.
     */
    private final AtomicReference<AuthState> authState;

    private AuthStateManager2(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        lock = new ReentrantLock();
        authState = new AtomicReference<>();
    }

    @androidx.annotation.AnyThread
    public static synchronized AuthStateManager2 getInstance(@NonNull Context context) {
        AuthStateManager2 manager = INSTANCE_REF.get().get();
        if (manager == null) {
            // The application context is stored, so the singleton does not keep the caller's
            // Activity or other short-lived context alive.
            manager = new AuthStateManager2(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(manager));
        }

        return manager;
    }

    /**
     * Null-safe and exact: an exception whose error is "authorization_pending" gives true, while a
     * null exception, a null error or any other string gives false.
     */
    public static boolean isAuthorizationPending(AuthorizationException ex) {
        return ex != null && ex.error != null && ex.error.contentEquals("authorization_pending");
    }

    /**
     * state and prevJson come from the same getAuthState call made before the refresh started, so
     * comparing prevJson with the current JSON shows whether the refresh changed anything. For
     * example, new tokens written into the cached object make its JSON differ, and that object is
     * saved. The callback always runs last, after any save.
     */
    private void handleRefreshResponse(AuthState state, final String prevJson, @NonNull final AuthState.AuthStateAction callback, final String accessToken, final String idToken, AuthorizationException ex) {
        // On this error code, which is logged as invalid_grant, the whole state is replaced by a
        // new AuthState built from the old one's getAuthorizationServiceConfiguration() value, and it is persisted.
        if(ex != null && ex.code == AuthorizationException.TokenRequestErrors.INVALID_GRANT.code) {
            Logger.error(LOG_TAG, "received invalid_grant while refreshing token, clearing auth state");
            updateAuthState(new AuthState(state.getAuthorizationServiceConfiguration()));
        }
        else {
            // check if auth state changed since this request started
            AuthState cs = getAuthState();
            // Because getAuthState normally returns the same cached object that the refresh
            // updated in place, this check catches token updates as well as outside replacements.
            if (!cs.jsonSerializeString().contentEquals(prevJson)) {
                // state changed while we were in the mid of refreshing the token
                // we should update the new state
                Logger.debug(LOG_TAG, "updating state after changed state");
                updateAuthState(cs);
            }
        }
        callback.execute(accessToken, idToken, ex);
    }

    @androidx.annotation.AnyThread
    @NonNull
    private AuthState loadState() {
        lock.lock();
        try {
            // A missing key means nothing was ever saved or it was cleared, so an empty AuthState
            // is returned.
            String currentState = prefs.getString(STATE_KEY, null);
            if (currentState == null) {
                return new AuthState();
            }

            try {
                return AuthState.jsonDeserialize(currentState);
            } catch (JSONException ex) {
                // The corrupt value stays in preferences until the next saveState overwrites it.
                Logger.warn(LOG_TAG, "Failed to deserialize stored auth state - discarding");
                return new AuthState();
            }
        } finally {
            lock.unlock();
        }
    }

    @androidx.annotation.AnyThread
    private void saveState(@Nullable AuthState state) {
        lock.lock();
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // Passing null deletes the stored entry instead of writing an empty state.
            if (state == null) {
                editor.remove(STATE_KEY);
            } else {
                editor.putString(STATE_KEY, state.jsonSerializeString());
            }
            // commit() writes synchronously and reports failure. Throwing here stops
            // updateAuthState before it changes the cache.
            if (!editor.commit()) {
                throw new IllegalStateException("Failed to write state to shared prefs");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns null at each failure point, because optString with a null fallback also yields null
     * when the claim is absent.
     */
    public String getSubject() {
        AuthState ast = getAuthState();
        if(ast != null) {
            if (ast.isAuthorized()) {
                // Returns null when isAuthorized() is false, the payload can't be decoded, or there is no
                // "sub" claim.
                JSONObject payload = JwtParser.decodePayload(ast.getAccessToken());
                if (payload != null) {
                    return payload.optString("sub", null);
                } else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        else {
            return  null;
        }
    }

    /**
     * Same path as getSubject but reads the "sid" claim.
     */
    public String getSessionId() {
        AuthState ast = getAuthState();
        if(ast != null) {
            if (ast.isAuthorized()) {
                JSONObject payload = JwtParser.decodePayload(ast.getAccessToken());
                if (payload != null) {
                    return payload.optString("sid", null);
                } else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        else {
            return  null;
        }
    }

    /**
     * Returns the current {@link AuthState}
     */
    @androidx.annotation.AnyThread
    @NonNull
    public AuthState getAuthState() {
        // Never returns null, because loadState always yields a state.
        if (authState.get() != null) {
            return authState.get();
        }

        AuthState currentState = loadState();
        // If two threads load at once, only the first compareAndSet wins, and the loser discards
        // its copy and returns the winner's object, so all callers share one instance.
        if (authState.compareAndSet(null, currentState)) {
            return currentState;
        } else {
            return authState.get();
        }
    }

    public void performActionWithFreshTokens(@NonNull net.openid.appauth.AuthorizationService action, @NonNull final AuthState.AuthStateAction callback) {
        final AuthState state = getAuthState();
        // Snapshot taken before the asynchronous refresh, for the change check in
        // handleRefreshResponse.
        final String prevJson = state.jsonSerializeString();
        state.performActionWithFreshTokens(action,
                (accessToken, idToken, ex) -> handleRefreshResponse(state, prevJson, callback, accessToken, idToken, ex));
    }

    /**
     * Replaces the current {@link AuthState} with the provided value.
     */
    @androidx.annotation.AnyThread
    @NonNull
    public AuthState updateAuthState(@NonNull AuthState state) {
        // Saving comes before caching, so a failed write leaves the old cached state in place.
        saveState(state);
        authState.set(state);
        return state;
    }

    @androidx.annotation.AnyThread
    @NonNull
    public AuthState updateAfterTokenRequest(
            @Nullable TokenResponse tokenResponse,
            @Nullable AuthorizationException authException) {
        // A pending device or poll response leaves the state untouched and unsaved.
        if(isAuthorizationPending(authException)) {
            return getAuthState();
        }
        else if (tokenResponse == null) {
            // With no token response, only the exception is recorded, through the plain
            // token-response path.
            return updateAfterTokenResponse(null, authException);
        }
        else {
            // record an authorization response for the token's client before applying the token response
            net.openid.appauth.AuthorizationRequest.Builder requestBuilder = new net.openid.appauth.AuthorizationRequest.Builder(
                    getAuthState().getAuthorizationServiceConfiguration(),
                    tokenResponse.request.clientId,
                    "anon",
                    Uri.EMPTY);
            // Built from a request that carries only the client id, a fixed response type and an
            // empty redirect URI, then applied before the token response, in that order.
            final net.openid.appauth.AuthorizationResponse authResponse = new net.openid.appauth.AuthorizationResponse.Builder(requestBuilder.build()).build();
            AuthState state = getAuthState();
            state.update(authResponse, authException);
            state.update(tokenResponse, authException);
            return updateAuthState(state);
        }
    }

    @androidx.annotation.AnyThread
    @NonNull
    public AuthState updateAfterAuthorization(@Nullable net.openid.appauth.AuthorizationResponse authResponse, @Nullable AuthorizationException authException) {
        AuthState state = getAuthState();
        state.update(authResponse, authException);
        return updateAuthState(state);
    }

    @androidx.annotation.AnyThread
    @NonNull
    public AuthState updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        AuthState authState = getAuthState();
        // A failed registration returns the current state without changing or saving it.
        if(ex != null) {
            return authState;
        }
        authState.update(response);
        return updateAuthState(authState);
    }

    @androidx.annotation.AnyThread
    @NonNull
    public AuthState updateAfterTokenResponse(
            @Nullable TokenResponse tokenResponse,
            @Nullable AuthorizationException authException) {
        AuthState state = getAuthState();
        state.update(tokenResponse, authException);
        return updateAuthState(state);
    }
}
