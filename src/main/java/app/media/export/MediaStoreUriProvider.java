/*
 * Maps a media kind and row id to that item's content uri by appending the id to the matching
 * MediaStore table, or to the MMS part path for attachments.
 */
package app.media.export;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;

import app.media.model.MediaKind;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

/**
 * MediaStore uris for photos, videos, audio and documents, and MMS part uris for attachments. An
 * album has no uri of its own.
 */
public class MediaStoreUriProvider implements UriProvider {
    @Override
    public Uri getUri(MediaKind mediaKind, int id) throws StorageProviderException {
        switch (mediaKind) {
            case PHOTO:
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            case VIDEO:
            // A video preview is addressed by its video's id, so both kinds give the same uri.
            case VIDEO_PREVIEW:
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            case AUDIO:
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            case DOCUMENT:
                return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
            case MMS_ATTACHMENT:
                return Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part/" + id);
            // ALBUM and any other kind not listed above end here as IllegalArgument.
            default:
                throw new StorageProviderException(StorageError.IllegalArgument);
        }
    }
}
