package com.taldevo.webphone.setup.http;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's telephony state for the SMS confirm step (SmsAuthController).
 */
public class PhoneStateReader {
    private final TelephonyManager telephonyManager;

    public PhoneStateReader(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Whether a SIM is ready, so the verification SMS can reach this phone. */
    public boolean canReceiveSms() {
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
