/*
 * Registers the device with Pushy on a background task and returns the resulting token. Any
 * PushyException message is rewrapped so that failures surface as the ApiException that compute
 * declares.
 */
package com.taldevo.webphone.push.PushHandling;

import com.taldevo.signal.ApiException;
import com.taldevo.webphone.setup.api.ApiCallTask;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

public class PushyTokenFetcher extends ApiCallTask<String> {
  @Override
  public String compute() throws ApiException {
    try {
      String token = Pushy.register(context.getApplicationContext());
      return token;
    } catch (PushyException e) {
      throw new ApiException(e.getMessage());
    }
  }
}
