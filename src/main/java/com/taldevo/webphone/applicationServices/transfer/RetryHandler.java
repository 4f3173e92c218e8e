package com.taldevo.webphone.applicationServices.transfer;

/**
 * Told when something arrived from the PC while no share feed is showing it.
 */
public interface RetryHandler {
    void retry();
}
