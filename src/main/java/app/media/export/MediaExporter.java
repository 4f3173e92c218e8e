package app.media.export;

import android.net.Uri;

import androidx.annotation.Nullable;

import app.media.model.MediaKind;

/**
 * Publishes a received file to the phone's shared storage.
 */
public interface MediaExporter {
    /**
     * Receives the published file's uri, or null when publishing failed.
     */
    interface Callback {
        void onExported(@Nullable Uri uri);
    }

    void export(Uri fileUri, MediaKind mediaKind, @Nullable Callback callback);
}
