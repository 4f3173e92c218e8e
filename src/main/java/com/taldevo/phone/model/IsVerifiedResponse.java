package com.taldevo.phone.model;

/**
 * Answer of POST /phone/isVerified. No member of it is read or set by the app.
 */
public class IsVerifiedResponse {
}
