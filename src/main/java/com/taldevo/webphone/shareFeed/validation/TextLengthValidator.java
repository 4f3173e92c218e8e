/*
 * Limits text items to a byte count, but only when there is no relay config or it has no media
 * sink.
 */
package com.taldevo.webphone.shareFeed.validation;

import com.taldevo.webphone.shareFeed.logic.ShareSessionInfo;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;
import com.taldevo.webphone.feed.model.FeedItem;

public class TextLengthValidator implements Validator<FeedItem> {
	/**
	 * Counted in bytes from getBytes(), which uses UTF-8 on Android, not in characters.
	 */
	public static final int MAX_TEXT_BYTES = 3500;
	private final ShareSessionInfo relayConfig;

	public TextLengthValidator(ShareSessionInfo relayConfig) {
		this.relayConfig = relayConfig;
	}

	@Override
	public ShareFeedErrorMessages.ErrorCode validate(FeedItem item) {
		// When a media sink is set, text of any length passes.
		if (relayConfig == null || relayConfig.getMediaSink() == null) {
			// For example, 1200 characters of 3 bytes each give 3600 bytes, which exceeds 3500 and
			// fails. Exactly 3500 bytes passes.
			if (item.getType() == FeedItem.ContentType2.TEXT &&
				!item.getContent().isEmpty() &&
				item.getContent().getBytes().length > MAX_TEXT_BYTES) {
				return ShareFeedErrorMessages.ErrorCode.TEXT_TO_LONG;
			}
		}
		return ShareFeedErrorMessages.ErrorCode.OK;
	}
}
