/*
 * Runs a list of validators over one value in the order they were added and stops at the first
 * failure.
 */
package com.taldevo.webphone.shareFeed.validation;

import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class CompositeValidator<T> implements Validator<T> {

	private List<Validator<T>> validators = new ArrayList<>();

	@Override
	public ShareFeedErrorMessages.ErrorCode validate(T t) {
		// The first non-OK code is returned and later validators do not run; an empty list yields
		// OK.
		for (Validator<T> validator : validators) {
			ShareFeedErrorMessages.ErrorCode validationResult = validator.validate(t);
			if (validationResult != ShareFeedErrorMessages.ErrorCode.OK) {
				return validationResult;
			}
		}
		return ShareFeedErrorMessages.ErrorCode.OK;
	}

	/**
	 * Validators run in the order they are added here.
	 */
	public void add(Validator<T> validator) {
		validators.add(validator);
	}
}
