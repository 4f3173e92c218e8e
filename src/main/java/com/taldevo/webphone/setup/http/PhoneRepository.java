package com.taldevo.webphone.setup.http;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

/**
 * The phone number used for remote connect, kept in AppPreferences. getPhoneNumber returns null
 * while none is stored; clear drops it together with the number still awaiting SMS confirmation
 * (the temp number, set by the phone input step and confirmed by the SMS confirm step).
 */
public class PhoneRepository {
    private final Context context;

    public PhoneRepository(Context context) {
        this.context = context;
    }

    public String getPhoneNumber() {
        return AppPreferences.getPhoneNumber(context);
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
