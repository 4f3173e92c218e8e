/*
 * Handles "remoteConnectStart" pushes by starting a WebRTC session for the room id in the payload.
 * Before handle runs, the dispatcher calls hasRequiredParams, and handle itself then rejects an
 * empty room or session value. If connecting throws IllegalStateException, a start-session
 * notification for the same room is shown instead.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;

import com.taldevo.webphone.push.PushMessageHandler;
import com.taldevo.webphone.helpers.SessionConnector;
import com.taldevo.webphone.helpers.SessionConnectorImpl;

import app.log.Logger;

import app.util.IdValidator;

import java.util.Map;

public class RemoteConnectStartHandler extends PushMessageHandler {

  public static final String TYPE_REMOTE_CONNECT_START = "remoteConnectStart";
  public static final String ROOM_ID_KEY = "roomId";
  public static final String SESSION_ID_KEY = "sessionId";

  private String TAG = RemoteConnectStartHandler.class.getSimpleName();

  public static final String[] REQUIRED_KEYS = new String[] { ROOM_ID_KEY, SESSION_ID_KEY };

  private SessionConnector sessionLauncher;

  public RemoteConnectStartHandler(Context context) {
    this.sessionLauncher = new SessionConnectorImpl(context);
  }

  @Override
  public String[] getRequiredKeys() {
    return REQUIRED_KEYS;
  }

  @Override
  public boolean handle(Context context, Map<String, String> data) {
    String channel = data.get(ROOM_ID_KEY);
    String from = data.get(SESSION_ID_KEY);

    if (IdValidator.isEmpty(channel)) {
      Logger.error(TAG, "received empty channel");
      return false;
    }
    if (IdValidator.isEmpty(from)) {
      Logger.error(TAG, "received empty session");
      return false;
    }
    Logger.debug(TAG, "from: " + from + ", code: " + channel);
    try {
      Logger.debug(TAG, "launching session");
      // The session id is only logged; the connection is made with the room id alone.
      sessionLauncher.connectWebRtcInstance(channel, null);
    } catch (IllegalStateException e) {
      Logger.error(TAG, "launching session failed " + e.getLocalizedMessage());
      sessionLauncher.showStartSessionNotification(channel, null);
    }
    // Returns true even after the fallback notification, because the message was still acted on;
    // false comes only from an empty id.
    return true;
  }

  @Override
  public String getType() {
    return TYPE_REMOTE_CONNECT_START;
  }
}
