package com.taldevo.webphone.setup.http;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

/**
 * The phone number used for remote connect, kept in AppPreferences. getPhoneNumber returns null
 * while none is stored; clear drops it together with the number still awaiting SMS confirmation.
 */
public class PhoneRepository {
    private final Context context;

    public PhoneRepository(Context context) {
        this.context = context;
    }

    public String getPhoneNumber() {
        return AppPreferences.getPhoneNumber(context);
    }

    public void clear() {
        AppPreferences.clearPhoneNumber(context);
        AppPreferences.clearTempPhoneNumber(context);
    }
}
