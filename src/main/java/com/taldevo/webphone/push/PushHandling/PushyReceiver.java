/*
 * Handles Pushy broadcasts by turning the intent extras into a string map and passing it to a
 * dispatcher built anew for each broadcast, with its own freshly created handlers.
 */
package com.taldevo.webphone.push.PushHandling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.util.BundleUtils;

import java.util.Map;

public class PushyReceiver extends BroadcastReceiver {
  private static final String TAG = "PushyReceiver";
  private PushDispatcher pushHandler;

  @Override
  public void onReceive(Context context, Intent intent) {
    Map<String, String> data = BundleUtils.toMap(intent.getExtras());
    pushHandler = PushDispatcherFactory.createDispatcher(context);
    pushHandler.dispatch(context, data);
  }
}
