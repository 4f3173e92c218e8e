package com.taldevo.webphone.auth;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import net.openid.appauth.AuthorizationException;

/**
 * Authentication service abstraction
 *
 * Provides amongst others an async interface for fetching user info, authorizing, refreshing access tokens through the identity provider, and logout
 */

public interface AuthService {

    /**
     * Returns the session id ("sid") the current access token carries
     */
    String getAccessToken();

    /**
     * Returns the account id (the subject, "sub") the current access token is for
     */
    String getIdToken();

    /**
     * Checks if the user is currently authenticated
     *
     * @return true if the user was authorized, false otherwise
     */
    boolean isAuthenticated();


    /**
     * Starts the authorization flow for the given client and host
     */
    @WorkerThread
    void authorize(String clientId, String host, RefreshCallback authCallback);

    void logout();

    /**
     * Registers the client to the identity provider of the given host
     */
    @MainThread
    void registerClient(String hostname, net.openid.appauth.AuthorizationService.TokenResponseCallback callback);

    /**
     * Fetches user info from the IDP
     */
    @WorkerThread
    void fetchUserInfo(RegisterCallback callback);

    /**
     * Terminates current session
     */
    @MainThread
    void endSession(EndSessionCallback callback);

    /**
     * Revokes the current tokens
     *
     * @param tokenEndpoint
     */
    @WorkerThread
    void revokeToken(String tokenEndpoint, TokenListener tokenCallBack);

    /**
     * @param url
     */
    @WorkerThread
    void refreshToken(String url, String refreshToken, ActionCallback callback);

    void dispose();

    /**
     * Registers the client dynamically
     *
     * @param callback
     */
    @MainThread
    void dynamicRegister(net.openid.appauth.AuthorizationService.TokenResponseCallback callback);

    /**
     * Result of refreshToken. Success carries both the new access token and the new id token.
     */
    interface ActionCallback {
        void onSuccess(String accessToken, String idToken);
        void onFailure(String error);
    }

    /**
     * Result of authorize. onPending, authorization still pending, is a third outcome, separate
     * from onFailure.
     */
    interface RefreshCallback {
        void onSuccess();
        void onFailure(String error);
        void onPending();
    }

    /**
     * Passed to fetchUserInfo. Success carries an id and a secret.
     */
    interface RegisterCallback {
        void onSuccess(String id, String secret);
        void onFailure(String error);
    }

    /**
     * endSession failures pass the AuthorizationException itself, not a message string.
     */
    interface EndSessionCallback {
        void onSuccess();
        void onFailure(AuthorizationException ex);
    }

    /**
     * Result of revokeToken. Success reports a new access token.
     */
    interface TokenListener {
        void onSuccess(String newAccessToken);
        void onFailure(String error);
    }
}
