package com.taldevo.phone.model;

/**
 * Answer of POST /phone/sendSmsVerification. No member of it is read or set by the app.
 */
public class SendSmsVerificationPhoneResponse {
}
