package com.taldevo.webphone.shareFeed.logic.error;

/**
 * Decides whether the share feed may show its alerts now.
 */
public interface ShareFeedAlertCondition {
    boolean shouldShowAlert();
}
