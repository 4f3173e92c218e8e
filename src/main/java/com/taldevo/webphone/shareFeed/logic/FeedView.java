package com.taldevo.webphone.shareFeed.logic;

import com.taldevo.webphone.alert.Alert;

/**
 * The share feed screen that a ShareFeedView is attached to (ShareFeedView.setView).
 */
public interface FeedView {
    void showAlert(Alert alert);

    void showProgress(boolean shown);

    void scrollTo(int position);
}
