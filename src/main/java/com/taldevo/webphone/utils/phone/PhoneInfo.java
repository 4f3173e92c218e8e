package com.taldevo.webphone.utils.phone;

import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The phone's telephony facts for the phone number step (PhoneInputController).
 */
public class PhoneInfo {
    private final TelephonyManager telephonyManager;

    public PhoneInfo(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /** The SIM's country as an upper-case ISO 3166 code, or "" when unknown. */
    public String getSimCountryIso() {
        return telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT);
    }
}
