/*
 * Push handler for the "remoteConnectInvite" type that requires no payload keys. It reports every
 * message of that type as handled, so the dispatcher logs no "unhandled" warning for it.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;

import com.taldevo.webphone.push.PushMessageHandler;

import java.util.Map;

public class RemoteConnectInviteHandler extends PushMessageHandler {
  public static final String TYPE_REMOTE_CONNECT_INVITE = "remoteConnectInvite";

  @Override
  public String[] getRequiredKeys() {
    return new String[0];
  }

  @Override
  public boolean handle(Context context, Map<String, String> data) {
    return true;
  }

  @Override
  public String getType() {
    return TYPE_REMOTE_CONNECT_INVITE;
  }
}
