package com.taldevo.webphone.transfer.delete;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * used for listening to delete file request
 */
public interface DeleteFilesListener {

	/**
	 * Receives a whole batch of delete requests in one call; the list is declared non-null.
	 */
	void deleteFiles(@NotNull List<DeleteFileRequest> deleteFileRequests);

}
