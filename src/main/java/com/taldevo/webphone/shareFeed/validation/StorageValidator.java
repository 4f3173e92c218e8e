/*
 * Turns a FreeSpaceChecker's yes-or-no answer into an error code for a storage request.
 */
package com.taldevo.webphone.shareFeed.validation;

import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

public class StorageValidator implements Validator<StorageRequest> {
	private final FreeSpaceChecker checker;

	public StorageValidator(FreeSpaceChecker checker) {
		this.checker = checker;
	}

	@Override
	public ShareFeedErrorMessages.ErrorCode validate(StorageRequest request) {
		// The request's size goes in as the checker's first argument and its path as the second.
		return checker.hasSpaceFor(request.size, request.path) ?
			ShareFeedErrorMessages.ErrorCode.OK : ShareFeedErrorMessages.ErrorCode.INSUFFICIENT_STORAGE;
	}

    /**
     * Same result as the interface default.
     */
    @Override
    public boolean isValid(StorageRequest request) {
        return validate(request) == ShareFeedErrorMessages.ErrorCode.OK;
    }
}
