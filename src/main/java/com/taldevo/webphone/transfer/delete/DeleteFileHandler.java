/*
 * Deletes one media item: it asks the UriProvider for the item's content URI using a non-resumable
 * Media request, then removes it through ContentFileDeleter. Each failure it checks becomes a
 * DeleteFileException: the URI cannot be resolved, is null, or nothing is deleted.
 */
package com.taldevo.webphone.transfer.delete;

import android.content.Context;
import android.net.Uri;

import com.taldevo.webphone.applicationServices.transfer.UriProvider;
import com.taldevo.webphone.applicationServices.transfer.UriProviderException;
import com.taldevo.webphone.services.transfer.delete.exceptions.DeleteFileException;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferRequest;

import app.log.Logger;
import app.media.export.ContentFileDeleter;
import app.media.model.MediaKind;

public class DeleteFileHandler implements FileDeleter {

	private static final String TAG = "DeleteFileHandler";
	private final Context context;
	private final UriProvider uriProvider;

	public DeleteFileHandler(Context context, UriProvider uriProvider) {
		this.uriProvider = uriProvider;
		this.context = context;
	}

	@Override
	public void deleteFile(MediaKind mediaType, String fileId) throws DeleteFileException {
		Uri fileUri;
		try {
			fileUri = uriProvider
                    .provideUri(new TransferRequest(mediaType, fileId, false,
                            ProgressCallback.Media));
			// Rejected before the log call below dereferences the URI. This exception type is not
			// caught by the handlers that follow, so it leaves the method unchanged.
			if (fileUri == null) {
				throw new DeleteFileException("DeleteFileHandler failed uri = null for fileId "
						+ fileId + "and media type: " + mediaType);
			}
			Logger.debug(TAG, "uri to delete: " + fileUri.toString());
		}catch (UriProviderException e) {
			throw new DeleteFileException("DeleteFileHandler failed to get uri from fileId "
					                              + fileId + "and media type: " + mediaType);
		}catch (NumberFormatException e) {
			throw new DeleteFileException("DeleteFileHandler failed to parse fileId "
					                              + fileId + "and media type: " + mediaType);
		}

		int numDeleted;
		ContentFileDeleter deleter = new ContentFileDeleter(context);
		numDeleted = deleter.delete(fileUri);
		// A return of zero is treated as failure; any other count returns normally.
		if (numDeleted == 0) {
			throw new DeleteFileException("Failed to delete file (numDeleted == 0)");
		}
	}

}
