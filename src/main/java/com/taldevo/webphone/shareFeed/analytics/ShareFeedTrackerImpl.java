/*
 * Turns share-feed UI actions into analytics events by passing a fixed event name, and sometimes a
 * string-valued parameter map, to the injected AnalyticsTracker. Methods without parameters send
 * only the event name. trackSend, trackAttachMenuOption and remove also build a map, so every
 * value reaches the tracker as a string. The class holds no state besides the tracker, so calls
 * may come in any order.
 */
package com.taldevo.webphone.shareFeed.analytics;

import java.util.HashMap;

import sdk.core.app.common.analytics.AnalyticsTracker;

public class ShareFeedTrackerImpl implements ShareFeedTracker {

	public final static String TYPE_FILES = "files";
	public final static String TYPE_CAMERA = "camera";
	private static final String RETRY_EVENT = "share_feed_attachment_button_click";
	private static final String COMPOSE_CLICK_EVENT = "share_feed_compose_button_click";
	private static final String ATTACH_MENU_EVENT = "Attach menu option";
	private static final String SEND_EVENT = "share feed send";
	private static final String OPEN_FILE_EVENT = "share_feed_open_file";
	private static final String REMOVE_MESSAGE_EVENT = "share_feed_remove_message";
	private static final String SHARE_FILE_EVENT = "share_feed_share_file";
	private static final String COPY_TEXT_EVENT = "share_feed_copy_text";
	private static final String CANCEL_ITEM_EVENT = "share_feed_cancel_item";
	private static final String ATTACH_RETRY_EVENT = "share_feed_retry";
	private static final String FILES_AMOUNT_KEY = "files_amount";
	private static final String HAS_TEXT_KEY = "has_text";
	private static final String STATUS_KEY = "status";
	private static final String TYPE_KEY = "type";
	private AnalyticsTracker analytics;

	public ShareFeedTrackerImpl(AnalyticsTracker analytics) {
		this.analytics = analytics;
	}

	@Override
	public void trackRetry() {
		// Sends "share_feed_retry", while trackAttachClick sends the constant named RETRY_EVENT.
		analytics.trackEvent(ATTACH_RETRY_EVENT);
	}

	@Override
	public void trackComposeClick() {
		analytics.trackEvent(COMPOSE_CLICK_EVENT);
	}

	@Override
	public void trackCopyText() {
		analytics.trackEvent(COPY_TEXT_EVENT);
	}

	@Override
	public void trackCancelItem() {
		analytics.trackEvent(CANCEL_ITEM_EVENT);
	}

	@Override
	public void trackSend(int contentItem, boolean hasTextContent) {
		// Both values are turned into strings, so trackSend(3, true) sends files_amount "3" and
		// has_text "true".
		analytics.trackEvent(SEND_EVENT, new HashMap<String, String>() {{
			put(FILES_AMOUNT_KEY, String.valueOf(contentItem));
			put(HAS_TEXT_KEY, String.valueOf(hasTextContent));
		}});
	}

	@Override
	public void trackOpenFile() {
		analytics.trackEvent(OPEN_FILE_EVENT);
	}

	@Override
	public void trackAttachClick() {
		// Reports attach clicks under "share_feed_attachment_button_click".
		analytics.trackEvent(RETRY_EVENT);
	}

	@Override
	public void trackAttachMenuOption(String type) {
		// The type string goes through as given, so a null type puts a null value under the "type"
		// key.
		analytics.trackEvent(ATTACH_MENU_EVENT, new HashMap<String, String>() {{
			put(TYPE_KEY, type);
		}});
	}

	@Override
	public void trackShareFile() {
		analytics.trackEvent(SHARE_FILE_EVENT);
	}

	@Override
	public void remove(String status) {
		// Sends the remove-message event with the caller's status under the "status" key.
		analytics.trackEvent(REMOVE_MESSAGE_EVENT, new HashMap<String, String>(){{
			put(STATUS_KEY, status);
		}});
	}
}
