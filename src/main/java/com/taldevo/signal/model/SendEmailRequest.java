package com.taldevo.signal.model;

/**
 * Body of POST /device/sendEmail. No member of it is read or set by the app.
 */
public class SendEmailRequest {
}
