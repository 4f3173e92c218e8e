/*
 * Handles a QR code by resolving it through the AccountCodeResolver into an account token. On
 * success it tells the listener the code was accepted and passes the token to getDeviceHandle;
 * otherwise it rejects the code.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;

import app.log.Logger;

public class MultiAccountQrCodeHandler extends DeviceCodeHandler {
	private AccountCodeResolver accountResolver;
	private static final String TAG = "MultiAccountCodeHandler";

	private Context context;

	public MultiAccountQrCodeHandler(
			Context context,
			AccountCodeResolver accountResolver
	) {
		super(context, CodeHandlerType.QR_CODE);
		this.context = context;
		this.accountResolver = accountResolver;
	}

	@Override
	public void start(String value, Listener listener) {
		Logger.debug(TAG, "handleCode");

		String accountToken = accountResolver.resolveAccount(context, value);
		// A null token rejects the code with an empty string rather than the scanned value.
		if (null == accountToken) {
			listener.onCodeRejected("");
		} else {
			listener.onCodeAccepted();
			getDeviceHandle(accountToken, listener);
		}
	}
}
