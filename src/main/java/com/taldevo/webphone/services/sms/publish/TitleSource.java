package com.taldevo.webphone.services.sms.publish;

/**
 * Returning null aborts publishing without scheduling a retry.
 */
public interface TitleSource {
    String getTitle();
}
