package com.taldevo.webphone.discovery.analytics;

/**
 * The analytics a support session's SessionController gets from ServiceFactory.provideMessageSender.
 * SessionController is not written yet, so no member is called so far.
 */
public interface Analytics {
}
