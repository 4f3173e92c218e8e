package com.taldevo.webphone.services.sms.publish;

/**
 * A single unit of work, run once per call.
 */
public interface Job {
    void run();
}
