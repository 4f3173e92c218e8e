package com.taldevo.webphone.utils.phone;

import android.telephony.TelephonyManager;

/**
 * The phone's telephony facts for the phone number step (PhoneInputController). That controller
 * is not written yet, so no member is called so far.
 */
public class PhoneInfo {
    private final TelephonyManager telephonyManager;

    public PhoneInfo(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }
}
