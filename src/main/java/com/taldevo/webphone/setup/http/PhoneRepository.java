package com.taldevo.webphone.setup.http;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

/**
 * The phone number used for remote connect, kept in AppPreferences; clear drops it together with
 * the number still awaiting SMS confirmation (the temp number, set by the phone input step and
 * confirmed by the SMS confirm step).
 */
public class PhoneRepository {
    private final Context context;

    public PhoneRepository(Context context) {
        this.context = context;
    }

    /**
     * The number remote connect knows this phone by: the one confirmed before, else "" on a phone
     * whose SIM can take the verification SMS (a number is still to be typed and confirmed), else
     * null (nothing to confirm).
     */
    public String getPhoneNumber() {
        String confirmed = AppPreferences.getPhoneNumber(context);
        if (confirmed != null) {
            return confirmed;
        }
        return new PhoneStateReader(context).canReceiveSms() ? "" : null;
    }

    public String getTempPhoneNumber() {
        return AppPreferences.getTempPhoneNumber(context);
    }

    public void setTempPhoneNumber(String number) {
        AppPreferences.setTempPhoneNumber(context, number);
    }

    /** The temp number, now confirmed by SMS, becomes the phone number. */
    public void confirmTempPhoneNumber() {
        AppPreferences.setPhoneNumber(context, getTempPhoneNumber());
        AppPreferences.clearTempPhoneNumber(context);
    }

    public void clear() {
        AppPreferences.clearPhoneNumber(context);
        AppPreferences.clearTempPhoneNumber(context);
    }
}
