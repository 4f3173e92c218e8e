package app.media.watch;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface MediaChangeListener {
	/**
	 * The listener must not be null.
	 */
	void onMediaFetched(@NonNull MediaStoreObserver.ChangeListener listener);

	void onRefresh();

	/**
	 * This is where we receive all updates about URI changes
	 *
	 * @param selfChange whether the change was caused by ourselves
	 * @param uri        uri that has changed
	 * @param syncType   type of update
	 */
	void onContentChanged(boolean selfChange, Uri uri, String syncType);
}
