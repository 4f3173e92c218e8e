/*
 * Checks a non-text feed item's file, found through the URI in its content, for an empty file and
 * for a size limit that applies only while the relay session is active.
 */
package com.taldevo.webphone.shareFeed.validation;

import android.content.Context;
import android.net.Uri;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.shareFeed.logic.ShareSessionInfo;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;
import com.taldevo.webphone.feed.model.FeedItem;

import app.util.FileNameUtils;

public class FileSizeValidator implements Validator<FeedItem> {
	/**
	 * The limit is in megabytes and is compared with the file size in megabytes.
	 */
	private static final int DEFAULT_MAX_SIZE_MB = 50;
	private ShareSessionInfo relayConfig;
	private Context context;
	private final int maxSizeMb;

	public FileSizeValidator(Context context, ShareSessionInfo relayConfig) {
		this.relayConfig = relayConfig;
		this.context = context;
		// The limit is read once here, so it stays fixed for the life of the validator.
		this.maxSizeMb = getMaxSizeMb();
	}

	private ShareFeedErrorMessages.ErrorCode validateFile(Uri uri) {
		ShareFeedErrorMessages.ErrorCode errorCode = ShareFeedErrorMessages.ErrorCode.OK;
		double fileSizeInMb = FileNameUtils.getFileSizeInMb(WebPhoneApplication.getInstance(), uri);
		// For example, a 60 MB file fails only if relayConfig.isActive() is true; with relay off
		// it passes this check.
		if (relayConfig.isActive() && fileSizeInMb > maxSizeMb) {
			errorCode = ShareFeedErrorMessages.ErrorCode.FILE_TOO_BIG_RELAY;
		}

		// This check comes second, so a size of exactly 0 reports FILE_EMPTY even when the relay
		// check already set an error.
		if (fileSizeInMb == 0) {
			errorCode = ShareFeedErrorMessages.ErrorCode.FILE_EMPTY;
		}
		return errorCode;
	}

	@Override
	public ShareFeedErrorMessages.ErrorCode validate(FeedItem item) {
		// Text items skip the file checks and always pass.
		if (item.getType() != FeedItem.ContentType2.TEXT) {
			Uri uri = Uri.parse(item.getContent());
			return validateFile(uri);
		}
		return ShareFeedErrorMessages.ErrorCode.OK;
	}

	private int getMaxSizeMb() {
		return DEFAULT_MAX_SIZE_MB;
	}
}
