/*
 * Works out whether a file can be saved by finding the storage directory for the file's media
 * category and comparing its usable space with the required amount. A missing directory is created
 * first. A usable space of zero is logged and sent to the error reporter instead of blocking the
 * save.
 */
package com.taldevo.webphone.shareFeed.validation;

import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.fileicons.FileIcons;

import java.io.File;

import app.log.Logger;
import app.media.path.StoragePathProvider;

public class StorageSpaceChecker implements FreeSpaceChecker {
	public static final String TAG = "StorageCheck";
	private final StoragePathProvider pathProvider;

	public StorageSpaceChecker(StoragePathProvider pathProvider) {
		this.pathProvider = pathProvider;
	}

	@Override
	public boolean hasSpaceFor(long folderFreeSpace, String path) {
		// The directory depends on the media category of the file type worked out from the path,
		// so different file kinds may be checked against different folders.
		File folderDestination = pathProvider.getDirectoryFor(FileIcons.getMediaCategory(FileIcons.getFileType(path)));

		boolean dirCreated = true;
		if (!folderDestination.exists()) {
			// The result of mkdirs is only used in the diagnostic message.
			dirCreated = folderDestination.mkdirs();
		}

		long dirUsableSpace = folderDestination.getUsableSpace();
		// Zero usable space is reported, but saving is still allowed.
		if (dirUsableSpace == 0) {
			String message = "canFileBeSaved check failed, because usableSpace = 0"
				+ ", getFreeSpace: " + folderDestination.getFreeSpace()
				+ ", dirCreated: " + dirCreated;
			Logger.debug(TAG, message);
			ErrorReporter.getInstance().captureMessage(message);
			return true;
		}
		// The comparison is strict: 100 usable against 100 required returns false.
		return dirUsableSpace > folderFreeSpace;
	}
}
