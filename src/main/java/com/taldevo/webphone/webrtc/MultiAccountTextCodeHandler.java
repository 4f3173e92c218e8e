/*
 * Handles a typed code by passing the entered value unchanged to getDeviceHandle, with no account
 * lookup or accept/reject step first.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;

import app.log.Logger;

public class MultiAccountTextCodeHandler extends DeviceCodeHandler {

	private static final String TAG = "MultiAccountTextCodeHandler";

	public MultiAccountTextCodeHandler(
			Context context) {
		super(context, CodeHandlerType.TEXT);
	}

	@Override
	public void start(String value, Listener listener) {
		Logger.debug(TAG, "handleCode");
		getDeviceHandle(value, listener);
	}
}
