package com.taldevo.webphone.services.sms.publish;

/**
 * A false result is reported by the controller, not retried.
 */
public interface PushSender {
    boolean sendPush(String address, String body, String id, byte[] icon);
}
