/*
 * Declares how a scanned code is checked, resolved to an account value or name, and used to launch
 * an account.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;
import android.content.Intent;

public interface AccountCodeResolver {
	String resolveAccount(Context context, String code);

	boolean isAccountCode(Context context, String code);

	void launchAccount(Context context, Intent intent);

	String resolveAccountName(Context context, String code);
}
