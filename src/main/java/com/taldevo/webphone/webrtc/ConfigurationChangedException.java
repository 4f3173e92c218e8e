package com.taldevo.webphone.webrtc;

/**
 * The pairing handler could not be built because the sign-in configuration is not usable; the
 * pairing screen shows the message and closes.
 */
public class ConfigurationChangedException extends RuntimeException {
    public ConfigurationChangedException(String message) {
        super(message);
    }
}
