package com.taldevo.webphone.setup.http;

import android.content.Context;

import com.taldevo.phone.ApiCallback;
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse;

/**
 * Asks the phone service to text a verification code to a number, and checks the code the user
 * got back (for the SMS confirm step, SmsAuthController).
 */
public class SmsSender {
    private final PhoneRequestClient client;

    public SmsSender(Context context) {
        this.client = new PhoneRequestClient(context);
    }

    public void sendSmsVerification(String phoneNumber, ApiCallback<SendSmsVerificationPhoneResponse> callback) {
        client.sendSmsVerification(phoneNumber, callback);
    }

    public void verifySmsCode(String phoneNumber, String code, ApiCallback<Void> callback) {
        client.verifySmsCode(phoneNumber, code, callback);
    }
}
