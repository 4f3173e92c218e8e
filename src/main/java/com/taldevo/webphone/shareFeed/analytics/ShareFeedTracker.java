/*
 * Contract for reporting share-feed user actions to analytics; each method reports one action,
 * some with extra parameters.
 */
package com.taldevo.webphone.shareFeed.analytics;

public interface ShareFeedTracker {
	void trackRetry();
	void trackAttachClick();
	void trackComposeClick();
	void trackAttachMenuOption(String type);
	void trackCancelItem();
	void trackSend(int contentItem, boolean hasTextContent);
	void trackOpenFile();
	void trackShareFile();
	void trackCopyText();
	void remove(String status);
}
