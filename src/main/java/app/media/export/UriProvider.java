package app.media.export;

import android.net.Uri;

import app.media.model.MediaKind;

import com.taldevo.common.services.storage.errors.StorageProviderException;

/**
 * Gives the content uri of a stored item.
 */
public interface UriProvider {
    Uri getUri(MediaKind mediaKind, int id) throws StorageProviderException;
}
