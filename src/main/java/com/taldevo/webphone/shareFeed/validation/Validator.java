/*
 * Common check contract: validate returns an error code and OK means the value passed.
 */
package com.taldevo.webphone.shareFeed.validation;

import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

public interface Validator<T> {
	/**
	 * True only when validate returns OK.
	 */
	default boolean isValid(T t) {
		return validate(t) == ShareFeedErrorMessages.ErrorCode.OK;
	}

	ShareFeedErrorMessages.ErrorCode validate(T t);
}
