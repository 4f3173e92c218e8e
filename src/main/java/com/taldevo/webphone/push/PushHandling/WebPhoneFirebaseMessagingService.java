/*
 * Receives FCM messages and keeps the backend's copy of the FCM token current. Incoming messages
 * go to a dispatcher built once in onCreate, so onMessageReceived relies on onCreate having run
 * first. Tokens arrive two ways: fetchAndSendFcmToken asks Firebase for the current id and hands a
 * new one to a background UpdateTokenTask, while onNewToken calls sendFcmToken directly. Both
 * paths skip a token equal to the one in AppPreferences. sendFcmToken requires an authorized user
 * and stores the token only after the server call succeeds.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taldevo.signal.ApiException;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.auth.AuthStateManager2;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.setup.SignalApi;
import com.taldevo.webphone.setup.TransferCallback;
import com.taldevo.webphone.utils.AppUtils;

import app.log.Logger;

import java.util.List;
import java.util.Map;

public class WebPhoneFirebaseMessagingService extends FirebaseMessagingService {
  private static final String TAG = "WebPhoneFirebaseMessagingService";
  private PushDispatcher messageHandler;

  /**
   * Moves sendFcmToken onto an AsyncTask background thread. execute is given one token, which is
   * read as params[0].
   */
  private static final class UpdateTokenTask extends AsyncTask<String, Void, String> {
    private final Context context;

    UpdateTokenTask(Context context) {
      this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
      Logger.debug(TAG, "initiating update FCM token: " + params[0]);
      sendFcmToken(context, params[0]);
      return "updating";
    }
  }

  public static void fetchAndSendFcmToken(final Context context) {
    FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(task -> {
              if (!task.isSuccessful()) {
                Logger.warnWithException(TAG, "getInstanceId failed", task.getException());
                return;
              }
              String token = task.getResult().getToken();
              String userToken = AppPreferences.getFcmToken(context);
              // A null stored value means no token was ever saved, so the fetched token is sent.
              if (userToken != null && token.contentEquals(userToken)) {
                return; // nothing to update
              }
              Logger.debug(TAG, "new token found, starting update fcm job");
              new UpdateTokenTask(context).execute(token);
            });
  }

  private static void sendFcmToken(final Context context, final String token) {
    if (!AuthStateManager2.getInstance(context).getAuthState().isAuthorized()) {
      Logger.debug(TAG, "can't update fcm token, not authorized");
      return;
    }
    // The token is stored only on success, so after a failure the next fetch or refresh still sees
    // it as new and retries.
    SignalApi.setOwnerName(context, token,
            new TransferCallback<Void>() {
              @Override
              public void onError(ApiException error, int responseCode, Map<String, List<String>> responseHeaders) {
                Logger.error(TAG, "update fcm token failed: " + error);
                ErrorReporter.getInstance().captureException(error);
              }

              @Override
              public void onSuccess(Void value, int responseCode, Map<String, List<String>> responseHeaders) {
                AppPreferences.setFcmToken(context, token);
                Logger.debug(TAG, "update fcm token success");
              }
            }
    );
  }

  @Override
  public void onCreate() {
    super.onCreate();
    messageHandler = PushDispatcherFactory.createDispatcher(getApplicationContext());
    AppUtils.initLogging(this);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Logger.debug(TAG, "From: " + remoteMessage.getFrom());
    messageHandler.dispatch(this, remoteMessage.getData());
  }

  @Override
  public void onNewToken(String token) {
    Logger.debug(TAG, "Refreshed token: " + token);
    String userToken = AppPreferences.getFcmToken(this);
    // Unlike the fetch path, an empty stored value also counts as absent here, so the refreshed
    // token is sent.
    if (!TextUtils.isEmpty(userToken) && userToken.contentEquals(token)) {
      return; // nothing to update
    }
    sendFcmToken(this, token);
  }
}
