/*
 * Sends this device's push token to the backend, choosing the transport by Play Services
 * availability. With Play Services, the work goes to the FCM path in
 * WebPhoneFirebaseMessagingService; without them, a Pushy token is used. That Pushy token is
 * obtained by registering through PushyTokenFetcher when the device is not yet registered, or read
 * from the stored Pushy credentials when it is. Either way, sendPushToken skips a token already
 * saved in AppPreferences, and also skips when the user is not authorized. It saves the token only
 * after the server call succeeds, so a failed upload lets the next call try again.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;

import com.taldevo.signal.ApiException;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.helpers.PlayServicesUtils;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.setup.api.BackgroundTaskRunner;
import com.taldevo.webphone.utils.ApiResult;

import app.log.Logger;

import app.services.ServiceFactory;

import app.util.IdValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pushy.sdk.Pushy;

public class PushTokenUpdater {
  private static final String TAG = "UpdatePushTokenFlow";

  public static void updatePushToken(final Context context) {
    if (PlayServicesUtils.isPlayServicesAvailable(context)) {
      WebPhoneFirebaseMessagingService.fetchAndSendFcmToken(context);
      return;
    }
    // When the device is not yet registered, PushyTokenFetcher performs the registration through
    // BackgroundTaskRunner, and the callback forwards the resulting token.
    if (!Pushy.isRegistered(context.getApplicationContext())) {
      BackgroundTaskRunner.getInstance().execute(
              context,
              new PushyTokenFetcher(),
              new BackgroundTaskRunner.Callback<String>() {
                @Override
                public void onSuccess(ApiResult<String> value) {
                  String token = value.getValue();
                  // An empty token is reported and dropped, so an empty value is never sent or
                  // stored.
                  if (IdValidator.isEmpty(token)) {
                    Logger.error(TAG, "Received empty Pushy Token");
                    ErrorReporter.getInstance().captureMessage("Received empty Pushy Token");
                    return;
                  }
                  HashMap<String, String> params = new HashMap<>();
                  // Success and failure are tracked as the same analytics event, told apart only
                  // by the "Updated" value, true here and false in onError.
                  params.put("Updated", Boolean.toString(true));
                  ServiceFactory.provideMixpanel(context.getApplicationContext()).trackEvent("Pushy token updated", params);

                  sendPushToken(context, token);
                }

                @Override
                public void onError(ApiException error) {
                  HashMap<String, String> params = new HashMap<>();
                  params.put("Updated", Boolean.toString(false));
                  ServiceFactory.provideMixpanel(context.getApplicationContext()).trackEvent("Pushy token updated", params);

                  Logger.error(TAG, "Fetch of Pushy token failed: " + error);
                  ErrorReporter.getInstance().captureException(error);
                }
              });
    } else {
      String token = Pushy.getDeviceCredentials(context.getApplicationContext()).token;
      if (IdValidator.isEmpty(token)) {
        Logger.error(TAG, "Received empty Pushy Token from credentials");
        ErrorReporter.getInstance().captureMessage("Received empty Pushy Token from credentials");
        return;
      }
      sendPushToken(context, token);
    }
  }

  private static void sendPushToken(final Context context, final String token) {
    String userToken = AppPreferences.getPushyToken(context);
    // A match means the server already has this token. An empty stored value never matches, so a
    // first token goes on to the authorization check.
    if (!IdValidator.isEmpty(userToken) && token.contentEquals(userToken)) {
      return; // nothing to update
    }

    if (!AuthStateManager2.getInstance(context).getAuthState().isAuthorized()) {
      return;
    }
    SignalApi.setTimeZone(context, token, new TransferCallback<Void>() {
      @Override
      public void onSuccess(Void value, int responseCode, Map<String, List<String>> responseHeaders) {
        Logger.debug(TAG, "update pushy token success");
        // The token is saved only here, after success, so a failure leaves the stored value
        // unchanged and a later call retries.
        AppPreferences.setPushyToken(context, token);
      }

      @Override
      public void onError(ApiException error, int responseCode, Map<String, List<String>> responseHeaders) {
        Logger.error(TAG, "update pushy token failed: " + error);
        ErrorReporter.getInstance().captureException(error);

      }
    });
  }
}
