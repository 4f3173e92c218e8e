package com.taldevo.webphone.setup;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.signal.ApiException;
import com.taldevo.signal.ApiCallback;
import com.taldevo.signal.api.SignalHttpApi;
import com.taldevo.signal.model.ClearTrustedClientsRequest;
import com.taldevo.signal.model.ClearTrustedClientsResponse;
import com.taldevo.signal.model.IconResponse;
import com.taldevo.signal.model.DeviceInfo;
import com.taldevo.signal.model.PublishNotificationInvalidationRequest;
import com.taldevo.signal.model.PublishNotificationInviteRequest;
import com.taldevo.signal.model.PublishNotificationRemovalRequest;
import com.taldevo.signal.model.RegisterDeviceRequest;
import com.taldevo.signal.model.SendEmailRequest;
import com.taldevo.signal.model.SendSingleEmailRequest;
import com.taldevo.signal.model.SignalRequest;
import com.taldevo.signal.model.SignalRequestBuilder;
import com.taldevo.signal.model.SignalResponse;
import com.taldevo.signal.model.QueryTrustedClientsResponse;
import com.taldevo.signal.model.UpdateDeviceNameRequest;
import com.taldevo.signal.model.UpdateFcmTokenRequest;
import com.taldevo.signal.model.UpdatePushyTokenRequest;
import com.taldevo.signal.model.VerifyDeviceResponse;
import com.taldevo.webphone.auth.AuthStateManager2;

import app.core.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

/**
 * Static helpers that build a new SignalHttpApi client for each request. Most endpoints get a
 * fresh bearer token before the async request is issued. Results reach the caller only through the
 * given ApiCallback.
 */
public class SignalApi {
    /**
     * Shape of an async endpoint that takes only the authorization header value. It matches method
     * references such as createClient(context)::verifyDeviceAsync.
     */
    interface AuthenticatedCall<TResponse> {
        public void call(String token, ApiCallback<TResponse> callback) throws ApiException;
    }

    /**
     * Same as AuthenticatedCall, but for endpoints that also take a request body, which is passed
     * through unchanged.
     */
    interface AuthenticatedBodyCall<TBody, TResponse> {
        public void call(String token, TBody body, ApiCallback<TResponse> callback) throws ApiException;
    }
    private static final String TAG = "r";
    private static final String BASE_URI_KEY = "taldevo_signal_baseUri";

    /**
     * Builds a client that authenticates with cookies instead of a bearer token. Each cookie's
     * name and value is added, so an empty iterable yields a client with no cookies.
     */
    private static SignalHttpApi buildCookieClient(Context context, Iterable<HttpCookie> cookies) {
        SignalHttpApi client = createClient(context);
        for (HttpCookie cookie : cookies) {
            client.getApiClient().addCookie(cookie.getName(), cookie.getValue());
        }

        return client;
    }

    /**
     * A new client is built on every call. Its base path is the configured base URL with "v1"
     * appended as a path segment, so a base ending in /api becomes .../api/v1.
     */
    private static SignalHttpApi createClient(Context context) {
        SignalHttpApi client = new SignalHttpApi();

        client.getApiClient()
                .setBasePath(
                        getBaseUrl(context)
                        .buildUpon()
                        .appendPath("v1")
                        .build()
                        .toString());

        return client;
    }

    /**
     * Parsed from the BASE_URL string resource on every call; nothing is cached.
     */
    public static Uri getBaseUrl(Context context) {
        return Uri.parse(context.getResources().getString(R.string.BASE_URL));
    }


    /**
     * Sends the built request as the body of acknowledgePushAsync, with a fresh bearer token.
     */
    public static void postRequest(Context context, SignalRequestBuilder request, ApiCallback<SignalResponse> callback) {
        SignalHttpApi client = createClient(context);
        callWithTokenAndBody(
                context,
                request,
                client::acknowledgePushAsync,
                callback);
    }


    /**
     * private method for performing an http call with a fresh access token
     * @param context the app context
     * @param call the call to perform (in async fashion) given the access token
     * @param callback the method to call when result returns
     * @param <TResponse> The return type of the result
     */
    private static <TResponse> void callWithToken(Context context, AuthenticatedCall<TResponse> call, ApiCallback<TResponse> callback) {
        AuthStateManager2 authStateManager = AuthStateManager2.getInstance(context);
        // A new AuthorizationService is created per request. It is disposed in the finally below
        // once the token callback has run, whether the call started, token refresh failed, or the
        // call threw.
        final AuthorizationService authService = new AuthorizationService(context);
        authStateManager.performActionWithFreshTokens(authService, (String accessToken, String idToken, AuthorizationException authException) -> {
            try {
                if (authException == null) {
                    // The header value is the access token prefixed with "Bearer ".
                    call.call("Bearer " + accessToken, callback);
                } else {
                    Log.e(TAG, "Failed to get fresh tokens " + authException);
                    // Token failures reach the caller with status code 0 and null headers, because
                    // no HTTP exchange took place.
                    callback.onFailure(new ApiException(authException), 0, null);
                }
            } catch (ApiException e) {
                Log.e(TAG, "Failed to make http call " + e);
                callback.onFailure(e, e.getCode(), e.getResponseHeaders());
            } finally {
                authService.dispose();
            }
        });
    }

    /**
     * private method for performing an http call with a body and a fresh access token
     * @param context the app context
     * @param body the body to send
     * @param call the call to perform (in async fashion) given the access token
     * @param callback the method to call when result returns
     * @param <TResponse> The return type of the result
     */
    private static <TBody, TResponse> void callWithTokenAndBody(Context context, TBody body, AuthenticatedBodyCall<TBody, TResponse> call, ApiCallback<TResponse> callback) {
        // Same flow as callWithToken, except the body is handed through to the call.
        AuthStateManager2 authStateManager = AuthStateManager2.getInstance(context);
        final AuthorizationService authService = new AuthorizationService(context);
        authStateManager.performActionWithFreshTokens(authService, (String accessToken, String idToken, AuthorizationException authException) -> {
            try {
                if (authException == null) {
                    call.call("Bearer " + accessToken, body, callback);
                } else {
                    Log.e(TAG, "Failed to get fresh tokens " + authException);
                    callback.onFailure(new ApiException(authException), 0, null);
                }
            } catch (ApiException e) {
                Log.e(TAG, "Failed to make http call " + e);
                callback.onFailure(e, e.getCode(), e.getResponseHeaders());
            } finally {
                authService.dispose();
            }
        });
    }

    /**
     * @param context the app context
     * @param callback the calling context's callback
     */
    public static void fetchSettings(Context context, ApiCallback<ClearTrustedClientsResponse> callback) {
        callWithTokenAndBody(
                context,
                new ClearTrustedClientsRequest().withClearAll(true),
                createClient(context)::clearTrustedClientsAsync,
                callback);
    }

    /**
     * Publishes the given invite id, authenticated by the given cookies
     * @param context the app context
     * @param cookies the cookies to send with the request
     * @param callback the calling context's callback
     * @param inviteId the invite id to publish
     */
    public static void registerDevice(Context context, Iterable<HttpCookie> cookies, String inviteId, ApiCallback<Void> callback) throws ApiException {
        // Authenticated by the cookies rather than a token, so AuthStateManager2 is not involved.
        // An ApiException from starting the request propagates to the caller.
        SignalHttpApi signalApi = buildCookieClient(context, cookies);
        signalApi.publishInviteAsync(
                new PublishNotificationInviteRequest().withInviteId(inviteId),
                callback
        );
    }


    public static void updateProfile(Context context, SignalRequest signalRequest, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, signalRequest, createClient(context)::publishNotificationAsync, callback);
    }

    public static void sendNotification(Context context, PublishNotificationInvalidationRequest notificationInvalidation, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, notificationInvalidation, createClient(context)::publishNotificationInvalidationAsync, callback);
    }

    public static void sendPresence(Context context, PublishNotificationRemovalRequest presence, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, presence, createClient(context)::publishNotificationRemovalAsync, callback);
    }

    /**
     * @param context the app context
     * @param callback the method to call when result returns
     */
    public static void fetchDeviceInfo(Context context, ApiCallback<QueryTrustedClientsResponse> callback) {
        // Token-only call with no body. The result arrives as a QueryTrustedClientsResponse.
        callWithToken(context, createClient(context)::queryTrustedClientsAsync, callback);
    }

    public static void requestPairing(Context context, DeviceInfo deviceInfo, ApiCallback<RegisterDeviceRequest> callback) {
        callWithTokenAndBody(context, deviceInfo, createClient(context)::registerDeviceAsync, callback);
    }

    public static void sendDiagnostics(Context context, SendEmailRequest diagnostics, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, diagnostics, createClient(context)::sendEmailAsync, callback);
    }

    /**
     * Send Event
     * @param context the app context
     * @param event Event infomation
     * @param callback the method to call when result returns
     */
    public static void sendEvent(Context context, SendSingleEmailRequest event, ApiCallback<Void> callback) {
        // Sent without any token. An ApiException raised while starting the request goes to
        // callback.onFailure with its code and headers, so callers see a single failure path.
        SignalHttpApi client = createClient(context);
        try {
            client.sendSingleEmailAsync(event, callback);
        } catch (ApiException ex) {
            callback.onFailure(ex, ex.getCode(), ex.getResponseHeaders());
        }
    }
    /**
     * To unpair the mobile
     * @param context the app context
     * @param callback the method to call when result returns
     */
    public static void disconnectDevice(Context context, ApiCallback<Void> callback) {
        callWithToken(context, createClient(context)::unregisterDeviceAsync, callback);
    }

    /**
     * Update device name
     * @param context the app context
     * @param deviceName device name
     * @param callback the method to call when result returns
     */
    public static void setDeviceName(Context context, String deviceName, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, (new UpdateDeviceNameRequest()).withDeviceName(deviceName), createClient(context)::updateDeviceNameAsync, callback);
    }
    /**
     * Update owner name
     * @param context the app context
     * @param ownerName owner name
     * @param callback the method to call when result returns
     */
    public static void setOwnerName(Context context, String ownerName, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, (new UpdateFcmTokenRequest()).withOwnerName(ownerName), createClient(context)::updateFcmTokenAsync, callback);
    }

    /**
     * Update time zone
     * @param context the app context
     * @param tz time zone
     * @param callback the method to call when result returns
     */
    public static void setTimeZone(Context context, String tz, ApiCallback<Void> callback) {
        callWithTokenAndBody(context, (new UpdatePushyTokenRequest()).withTimeZone(tz), createClient(context)::updatePushyTokenAsync, callback);
    }

    /**
     * The bytes are written to a temporary .png in the cache directory, because uploadImageAsync
     * takes a File as its body.
     */
    public static void uploadIcon(Context context, byte[] imageContent, ApiCallback<IconResponse> callback) {
        // create an temp empty file
        // copy the image contents to that file
        // upload the file

        File cacheDir = context.getCacheDir();
        File file = null;
        try {
            file = File.createTempFile("icon-" , ".png", cacheDir);
            // This only applies at VM exit. The callbacks below delete the file explicitly once
            // the upload finishes.
            file.deleteOnExit();

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(imageContent);
                // Closing here and then nulling out makes closeQuietly in the finally a no-op on
                // success. It only closes the stream if write or close threw.
                out.close();
                out = null;
            } catch (IOException ex) {
                // A write failure is reported with status 0 and empty headers, and no upload is
                // attempted.
                callback.onFailure(new ApiException(ex), 0, Collections.emptyMap());
                return;
            } finally {
                IoUtils.closeQuietly(out);
            }
        } catch (IOException ex) {
            // A createTempFile failure is reported the same way, with status 0 and empty headers.
            callback.onFailure(new ApiException(ex), 0, Collections.emptyMap());
            return;
        }

        // File was created, post it.
        final File file1 = file;
        callWithTokenAndBody(context, file1, createClient(context)::uploadImageAsync, new ApiCallback<IconResponse>() {
            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                // The temp file is deleted before forwarding, on failure here and on success
                // below. Progress callbacks are forwarded without touching the file.
                file1.delete();
                callback.onFailure(e, statusCode, responseHeaders);
            }

            @Override
            public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {
                callback.onUploadProgress(bytesWritten, contentLength, done);
            }

            @Override
            public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
                callback.onDownloadProgress(bytesRead, contentLength, done);
            }

            @Override
            public void onSuccess(IconResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                file1.delete();
                callback.onSuccess(result, statusCode, responseHeaders);
            }
        });
    }

    /**
     * @param context the app context
     * @param callback the method to call when result returns
     */
    public static void fetchSessionState(Context context, ApiCallback<VerifyDeviceResponse> callback) {
        // Token-only call with no body. The result arrives as a VerifyDeviceResponse.
        callWithToken(context, createClient(context)::verifyDeviceAsync, callback);
    }
}
