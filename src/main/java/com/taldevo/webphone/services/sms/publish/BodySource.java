package com.taldevo.webphone.services.sms.publish;

/**
 * Text pushed as the body. A null body aborts publishing.
 */
public interface BodySource {
    String getBody();
}
