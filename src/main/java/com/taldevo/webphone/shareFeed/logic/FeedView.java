package com.taldevo.webphone.shareFeed.logic;

/**
 * The share feed screen that a ShareFeedView is attached to (ShareFeedView.setView).
 */
public interface FeedView {
}
