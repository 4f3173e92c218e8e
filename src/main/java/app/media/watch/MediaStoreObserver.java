package app.media.watch;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the MediaStore tables of photos, videos, audio and files, and tells the registered
 * listener which kind changed. Watching starts in onMediaFetched and ends in onRefresh.
 */
public class MediaStoreObserver implements MediaChangeListener {
	private static final String TAG = MediaStoreObserver.class.getSimpleName();

	/**
	 * type is one of "IMAGE", "VIDEO", "AUDIO" and "DOCUMENTS"; id is the last segment of the
	 * changed uri; timestamp is in seconds since the epoch.
	 */
	public interface ChangeListener {
		void onMediaChanged(String type, String id, int timestamp);
	}

	private final Context context;
	private final PermissionChecker permissionChecker;
	private final List<ContentObserver> observers = new ArrayList<>();
	private ChangeListener listener;

	public MediaStoreObserver(Context context, PermissionChecker permissionChecker) {
		this.context = context;
		this.permissionChecker = permissionChecker;
	}

	@Override
	public synchronized void onMediaFetched(@NonNull ChangeListener listener) {
		this.listener = listener;
		if (!observers.isEmpty()) {
			return;
		}
		if (!permissionChecker.hasReadSmsPermission(context)) {
			Logger.warn(TAG, "onMediaFetched: no permission to read storage, not watching");
			return;
		}
		watch(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMAGE");
		watch(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VIDEO");
		watch(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "AUDIO");
		watch(MediaStore.Files.getContentUri("external"), "DOCUMENTS");
	}

	@Override
	public synchronized void onRefresh() {
		for (ContentObserver observer : observers) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
		observers.clear();
		listener = null;
	}

	@Override
	public void onContentChanged(boolean selfChange, Uri uri, String syncType) {
		ChangeListener current;
		synchronized (this) {
			current = listener;
		}
		if (current == null) {
			return;
		}
		Logger.debug(TAG, "onContentChanged: " + syncType + " " + uri);
		current.onMediaChanged(syncType, uri.getLastPathSegment(), (int) (System.currentTimeMillis() / 1000));
	}

	private void watch(final Uri tableUri, final String type) {
		// No handler: changes arrive on a binder thread, and the listener moves them to its own.
		ContentObserver observer = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				onContentChanged(selfChange, uri != null ? uri : tableUri, type);
			}
		};
		context.getContentResolver().registerContentObserver(tableUri, true, observer);
		observers.add(observer);
	}
}
