package com.taldevo.webphone.transfer.download.callbacks;

/**
 * callback for a message.
 */
@FunctionalInterface
public interface MessageListener {
    /**
     * callback is called with the message.
     *
     * @param message message string.
     */
    void onMessage(String message);
}
