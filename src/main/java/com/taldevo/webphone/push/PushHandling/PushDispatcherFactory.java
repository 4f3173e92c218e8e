/*
 * Builds a PushDispatcher with a fresh set of handlers, one per supported push type, so each
 * caller gets its own instances. A FeaturePushHandler is registered only when the feature-push
 * flag is on for this context. Otherwise no handler for its messages is present in the dispatcher.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.push.ContextualPushHandler;
import com.taldevo.webphone.push.FeaturePushHandler;
import com.taldevo.webphone.push.PairingPushHandler;
import com.taldevo.webphone.push.PingPushHandler;
import com.taldevo.webphone.push.PushMessageHandler;
import com.taldevo.webphone.push.StatusPushHandler;

import java.util.ArrayList;
import java.util.List;

public class PushDispatcherFactory {
  public static PushDispatcher createDispatcher(Context context) {
    List<PushMessageHandler> pushHandlers = new ArrayList<>();
    pushHandlers.add(new ContextualPushHandler(context));
    pushHandlers.add(new PingPushHandler());
    pushHandlers.add(new PairingPushHandler());
    pushHandlers.add(new StatusPushHandler());
    pushHandlers.add(new RemoteConnectInviteHandler());
    pushHandlers.add(new RemoteConnectStartHandler(context));
    if (FeatureFlagsProvider.getFeatures(context).isFeaturePushEnabled()) {
      pushHandlers.add(new FeaturePushHandler());
    }
    return new PushDispatcher(pushHandlers);
  }
}
