/*
 * Resolves the file Uri for a TransferRequest from device storage. When the request's isEnabled()
 * is true, a ThumbnailProvider chosen by media kind answers. Otherwise the storage query source is
 * asked with the request's type and id. Storage failures are rethrown as UriProviderException,
 * carrying an error code derived from the failure reason.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.net.Uri;

import com.taldevo.common.services.storage.errors.StorageProviderException;
import com.taldevo.webphone.storage.StorageErrorCodes;
import com.taldevo.webphone.transfer.TransferRequest;

import app.media.model.MediaKind;
import app.media.thumbnail.ThumbnailProvider;

/**
 * Storage files uris provider
 */
public class StorageUriProvider extends UriProvider2 {

    private app.media.export.UriProvider storage;
    private ThumbnailProvider fileUriProvider;
    private ThumbnailProvider previewUriProvider;

    public StorageUriProvider(app.media.export.UriProvider storage,
                              ThumbnailProvider fileUriProvider,
                              ThumbnailProvider previewUriProvider) {
        this.storage = storage;
        this.fileUriProvider = fileUriProvider;
        this.previewUriProvider = previewUriProvider;
    }

    /**
     * Only MediaKind.VIDEO_PREVIEW goes to the preview provider; every other kind, including null,
     * goes to the file provider.
     */
    private ThumbnailProvider selectProvider(MediaKind type) {
        if (type == MediaKind.VIDEO_PREVIEW) {
            return previewUriProvider;
        } else {
            return fileUriProvider;
        }
    }

    @Override
    public Uri provideUri(TransferRequest request) throws UriProviderException {
        Uri fileUri;
        try {
            if (request.isEnabled()) {
                fileUri = selectProvider(request.getType()).getThumbnail(request.getType(), request.getId());
            } else {
                fileUri = storage.getUri(request.getType(), request.getId());
            }
        } catch (StorageProviderException e) {
            // Callers see only the code string from StorageErrorCodes as the exception message;
            // the StorageProviderException is not attached as the cause.
            throw new UriProviderException(StorageErrorCodes.getErrorCode(e.getReason()));
        }
        return fileUri;
    }
}
