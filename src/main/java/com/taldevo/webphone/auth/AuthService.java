package com.taldevo.webphone.auth;

import androidx.annotation.e0;
import androidx.annotation.y0;

import net.openid.appauth.AuthorizationException;

/**
 * Authentication service abstraction
 *
 * Provides amongst others an async interface for fetching user info, authorizing, refreshing access tokens through the identity provider, and logout
 */

public interface AuthService {

    /**
     * Returns the current access token
     */
    String getAccessToken();

    /**
     * Returns the current id token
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
    @y0
    void authorize(String clientId, String host, RefreshCallback authCallback);

    void logout();

    /**
     * Registers the client to the identity provider of the given host
     */
    @e0
    void registerClient(String hostname, net.openid.appauth.j_2.d_2 callback);

    /**
     * Fetches user info from the IDP
     */
    @y0
    void fetchUserInfo(RegisterCallback callback);

    /**
     * Terminates current session
     */
    @e0
    void endSession(EndSessionCallback callback);

    /**
     * Revokes the current tokens
     *
     * @param tokenEndpoint
     */
    @y0
    void revokeToken(String tokenEndpoint, TokenListener tokenCallBack);

    /**
     * @param url
     */
    @y0
    void refreshToken(String url, String refreshToken, ActionCallback callback);

    void dispose();

    /**
     * Registers the client dynamically
     *
     * @param callback
     */
    @e0
    void dynamicRegister(net.openid.appauth.j_2.d_2 callback);

    /**
     * Result of refreshToken. Success carries both the new access token and the new id token.
     */
    interface ActionCallback {
        void onSuccess(String accessToken, String idToken);
        void onFailure(String error);
    }

    /**
     * Result of authorize. onAuthorizationRequired is a third outcome, separate from onFailure.
     */
    interface RefreshCallback {
        void onSuccess();
        void onFailure(String error);
        void onAuthorizationRequired();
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
