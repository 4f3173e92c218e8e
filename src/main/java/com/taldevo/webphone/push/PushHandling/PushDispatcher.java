/*
 * Routes an incoming push payload to the single handler registered for its "type" value, but only
 * after checking that the payload is non-empty, names a type, and carries what that handler
 * requires. Handlers are indexed once in the constructor, and dispatch only reads that map. Every
 * rejected message is logged and dropped rather than thrown.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.Context;

import app.log.Logger;

import com.taldevo.webphone.push.PushMessageHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDispatcher {
  private static final String TAG = "b";

  private static final String TYPE_KEY = "type";
  private HashMap<String, PushMessageHandler> handlers = new HashMap<>();

  public PushDispatcher(List<PushMessageHandler> pushHandlers) {
    // Handlers are keyed by getType(), so if two share a type, the later one in the list replaces
    // the earlier one.
    for (PushMessageHandler pushHandler : pushHandlers) {
      this.handlers.put(pushHandler.getType(), pushHandler);
    }
  }

  public void dispatch(Context context, Map<String, String> data) {
    if (data.size() <= 0) {
      Logger.warn(TAG, "ignoring empty remote message");
      return;
    }
    Logger.debug(TAG, "Message data payload: " + data);
    if (!data.containsKey(TYPE_KEY)) {
      Logger.warn(TAG, "ignoring remote message without type key");
      return;
    }
    String type = data.get(TYPE_KEY);

    if (!handlers.containsKey(type)) {
      Logger.warn(TAG, "ignoring remote message with unknown type");
      return;
    }
    PushMessageHandler handler = handlers.get(type);
    if (handler == null) {
      Logger.warn(TAG, "no handler for type: " + type);
      return;
    }
    // The handler judges the payload before handle runs, so handle can assume its own checks
    // passed.
    if (!handler.hasRequiredParams(data)) {
      Logger.warn(TAG, "ignoring remote message with invalid parameters");
      return;
    }
     if (!handler.handle(context, data)) {
      Logger.warn(TAG, "unhandled message " + type);
    }
  }
}
