package com.taldevo.webphone.setup.http;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's telephony state for the SMS confirm step. That step's controller (SmsAuthController)
 * is not written yet, so no member is called so far.
 */
public class PhoneStateReader {
    private final TelephonyManager telephonyManager;

    public PhoneStateReader(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
