/*
 * Decides whether the target folder for a path has more usable space than a given amount.
 */
package com.taldevo.webphone.shareFeed.validation;

public interface FreeSpaceChecker {
	boolean hasSpaceFor(long folderFreeSpace, String path);
}
