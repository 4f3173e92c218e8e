package com.taldevo.webphone.services.feedback;

/**
 * The rate-us prompt screen (FeedbackActivity) as its presenter sees it.
 */
public interface FeedbackView {
    void showFeedbackDialog();
}
