package app.media.watch;

import android.content.Context;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import app.content.utils.ContentUtils;
import app.log.Logger;
import app.media.model.AssetLayoutItem;
import app.media.model.MediaItem;
import app.media.model.MediaKind;
import app.media.query.MediaStorage;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Concrete implementation for the repository.
 * <p>
 * Caches media and message descriptors loaded from the underlying storage.
 */
public class DefaultMediaRepository implements MediaRepository {
	private static final String TAG = DefaultMediaRepository.class.getSimpleName();
	private PermissionChecker permissionChecker;
	/**
	 * Indexed by MediaKind.ordinal(). Its size of 5 only fits kinds whose ordinal is below 5.
	 */
	private MediaItem[][] descriptorsByType;
	private MediaStorage dataSource;
	/**
	 * Keyed by thread id. Entries are replaced on refresh and never removed.
	 */
	private Map<Integer, MediaItem[]> attachmentCache;
	private Map<Integer, MediaItem[]> albumCache;
	private Context context;

	private Map<MediaKind, DescriptorLoader> loaders;

	/**
	 * Used only to parse map keys for ordering. Keys themselves come from monthKey.
	 */
	private static final String MONTH_FORMAT = "yyyy_MM";
	@FunctionalInterface
	private interface DescriptorLoader {
		MediaItem[] load(Context context) throws StorageProviderException;
	}

	public DefaultMediaRepository(
			final PermissionChecker permissionChecker,
			final MediaStorage dataSource,
			final Context context) {
		this.descriptorsByType = new MediaItem[5][];
		this.attachmentCache = new HashMap<>();
		this.albumCache = new HashMap<>();
		this.loaders = new HashMap<>();

		this.permissionChecker = permissionChecker;
		this.dataSource = dataSource;
		this.context = context;

		registerTypeLoaders();
	}

	private MediaItem[] pageAlbumContentDescriptors(
			final int albumId,
			final int offset,
			final int limit) throws StorageProviderException {

		// Offset 0 reloads the album. Later offsets read the cached array, so the pages of one
		// pass come from the same snapshot.
		MediaItem[] descriptorCache = getCachedAlbumDescriptors(albumId, offset == 0);
		ArrayList<MediaItem> result = new ArrayList<>();

		// A limit of -1 means the rest of the list. For example, with 10 items, offset 4 and limit
		// -1, pageSize is 10 and the loop stops at index 10, giving 6 items.
		int pageSize = limit == -1 ? descriptorCache.length : limit;

		for (int i = offset; i < offset + pageSize; i++) {
			// An offset at or past the end gives an empty page instead of an exception.
			if (i >= descriptorCache.length) {
				break;
			}
			result.add(descriptorCache[i]);
		}

		Logger.debug(TAG, "getAlbumContentDescriptorsInternal(): "
				+ "returning packages. count=" + result.size() +
				", offset=" + offset +
				", pageSize=" + pageSize +
				", source=" + albumCache.get(albumId));
		return result.toArray(new MediaItem[0]);
	}

	private MediaItem[] getCachedAlbumDescriptors(final int albumId, boolean refreshRequired) throws StorageProviderException {
		// The permission check runs before the cache is read, so cached data is also refused once
		// permission is gone.
		if (! permissionChecker.hasReadSmsPermission(context)) {
			Logger.error(TAG, "getCachedMmsAlbumContentDescriptors(): missing permission to read storage for MMS, aborting.");
			throw new StorageProviderException(StorageError.MissingStoragePermission);
		}

		if (refreshRequired || albumCache.get(albumId) == null) {
			albumCache.put(albumId, dataSource.getMediaInAlbum(context, albumId));
		}
		return albumCache.get(albumId);
	}

	private MediaItem[] getDescriptorsForType(final MediaKind type,
	                                          final DescriptorLoader loader,
	                                          final boolean refreshRequired) throws StorageProviderException {
		if (! permissionChecker.hasReadSmsPermission(context)) {
			Logger.error(TAG, "getDescriptors: missing permission to read storage in " + type.name() + " , aborting.");
			throw new StorageProviderException(StorageError.MissingStoragePermission);
		}

		// Refreshes when asked or on first use. Offset-0 paging always passes true here.
		if (refreshRequired ||
				descriptorsByType[type.ordinal()] == null) {
			descriptorsByType[type.ordinal()] = loader.load(context);
		}
		return descriptorsByType[type.ordinal()];
	}

	private MediaItem[] getCachedAttachmentDescriptors(final int threadId, boolean refreshRequired) throws StorageProviderException {
		// Same permission gate as the album and type caches.
		if (! permissionChecker.hasReadSmsPermission(context)) {
			Logger.error(TAG, "getCachedMmsAttachmentDescriptors(): missing permission to read storage for MMS, aborting.");
			throw new StorageProviderException(StorageError.MissingStoragePermission);
		}

		if (refreshRequired || attachmentCache.get(threadId) == null) {
			attachmentCache.put(threadId, dataSource.getItemsByAlbum(context, threadId));
		}
		return attachmentCache.get(threadId);
	}

	private MediaItem[] pageDescriptors(final int offset, final int limit,
	                                    final DescriptorLoader loader,
	                                      final MediaKind type) throws StorageProviderException {
		// Negative offsets are rejected before the permission check and before any load.
		if (offset < 0) {
			throw new StorageProviderException(StorageError.IllegalArgument);
		}

		MediaItem[] descriptorCache = getDescriptorsForType(type, loader, offset == 0);
		ArrayList<MediaItem> result = new ArrayList<>();

		// Same -1 rule and example as the album pager.
		int pageSize = limit == -1 ? descriptorCache.length : limit;
		for (int i = offset; i < offset + pageSize; i++) {
			if (i >= descriptorCache.length) {
				break;
			}
			result.add(descriptorCache[i]);
		}

		Logger.debug(TAG, "getDescriptors: "
				+ "returning packages. count=" + result.size() +
				", offset=" + offset +
				", pageSize=" + pageSize +
				", source=" + descriptorsByType[type.ordinal()]);
		return result.toArray(new MediaItem[0]);
	}

	private MediaItem[] pageDescriptorsForType(final int offset, final int limit, final MediaKind type) throws StorageProviderException {
		// Only the five kinds registered in registerTypeLoaders have a loader.
		return pageDescriptors(offset, limit, loaders.get(type), type);
	}

	private String monthKey(final MediaItem descriptor) {
		// Uses the default time zone and locale of Calendar.
		Calendar calendar = Calendar.getInstance();
		// getWidth() is read as seconds since the epoch, for example 86400 becomes 86,400,000 ms.
		calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(descriptor.getWidth()));
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the first month gives a key ending in "_0".
		int month = calendar.get(Calendar.MONTH);
		return year + "_" + month;
	}

	private MediaItem[] pageAttachmentDescriptors(
			final int threadId,
			final int offset,
			final int limit) throws StorageProviderException {

		MediaItem[] descriptorCache = getCachedAttachmentDescriptors(threadId, offset == 0);
		ArrayList<MediaItem> result = new ArrayList<>();

		// limit is used as given, so -1 or 0 returns an empty array here.
		for (int i = offset; i < offset + limit; i++) {
			if (i >= descriptorCache.length) {
				break;
			}
			result.add(descriptorCache[i]);
		}

		Logger.debug(TAG, "getMmsAttachmentFilesDescriptorsInternal(): "
				+ "returning packages. count=" + result.size() +
				", offset=" + offset +
				", pageSize=" + limit +
				", source=" + attachmentCache.get(threadId));
		return result.toArray(new MediaItem[0]);
	}

	private void registerTypeLoaders() {
		loaders.put(MediaKind.PHOTO, dataSource::getImages);
		loaders.put(MediaKind.VIDEO, dataSource::getVideos);
		loaders.put(MediaKind.AUDIO, dataSource::getAudios);
		loaders.put(MediaKind.DOCUMENT, dataSource::getDocuments);
		loaders.put(MediaKind.ALBUM, dataSource::getAlbums);
	}

	@Override
	public int countDescriptors(final MediaKind type) throws StorageProviderException {
		// Does not force a refresh. It loads only when that kind has not been cached yet.
		return getDescriptorsForType(type, loaders.get(type), false).length;
	}

	@Override
	public Map<String, ArrayList<AssetLayoutItem>> getDescriptorsByMonth(final MediaKind type) throws StorageProviderException {
		MediaItem[] collection = new MediaItem[0];

		// Only PHOTO and VIDEO are grouped. Any other kind returns an empty map.
		switch (type) {
			case PHOTO: {
				// Offset 0 makes this reload from storage on every call.
				collection = getPhotoDescriptors(0, -1);
				break;
			}
			case VIDEO: {
				collection = getVideoDescriptors(0, -1);
				break;
			}
		}

		// Newest month first
		Map<String, ArrayList<AssetLayoutItem>> monthYearMap = new TreeMap<>((key_1, key_2) -> {
			// Keys are ordered by parsed time, descending. Two keys that compare equal share one
			// map entry.
			Long time1 = DateUtils.parseDate(key_1, MONTH_FORMAT);
			Long time2 = DateUtils.parseDate(key_2, MONTH_FORMAT);
			return time2.compareTo(time1);
		});

		for (MediaItem descriptor : collection) {
			String key = monthKey(descriptor);
			ArrayList<AssetLayoutItem> descriptorsForKey = monthYearMap.get(key);
			if (descriptorsForKey == null) {
				descriptorsForKey = new ArrayList<>();
				monthYearMap.put(key, descriptorsForKey);
			}
			// The map holds the orientation layout items, not the MediaItems themselves.
			descriptorsForKey.add(ContentUtils.getOrientation(descriptor));
		}

		return monthYearMap;
	}

	// Video
	@Override
	public MediaItem[] getVideoDescriptors(int offset, int limit) throws StorageProviderException {
		return pageDescriptorsForType(offset, limit, MediaKind.VIDEO);
	}

	// Album
	@Override
	public int countAlbumDescriptors(final int albumId) throws StorageProviderException {
		// Uses the cached album if present and loads it only on the first request.
		return getCachedAlbumDescriptors(albumId, false).length;
	}

	@Override
	public MediaItem[] getAlbumContentDescriptors(final int albumId, final int offset, final int limit) throws StorageProviderException {
		return pageAlbumContentDescriptors(albumId, offset, limit);
	}

	@Override
	public MediaItem[] getAlbums(final int offset, final int limit) throws StorageProviderException {
		return pageDescriptorsForType(offset, limit, MediaKind.ALBUM);
	}

	@Override
	public Map<String, ArrayList<AssetLayoutItem>> getAlbumDescriptorsByMonth(final int albumId) throws StorageProviderException {
		// Newest month first
		Map<String, ArrayList<AssetLayoutItem>> monthYearMap = new TreeMap<>((key_1, key_2) -> {
			Long time1 = DateUtils.parseDate(key_1, MONTH_FORMAT);
			Long time2 = DateUtils.parseDate(key_2, MONTH_FORMAT);
			return time2.compareTo(time1);
		});

        // Offset 0 and limit -1 reload the whole album before grouping.
        for (MediaItem descriptor : getAlbumContentDescriptors(albumId, 0, -1)) {
            String key = monthKey(descriptor);
            AssetLayoutItem orientation = ContentUtils.getOrientation(descriptor);
            ArrayList<AssetLayoutItem> descriptorsForKey = monthYearMap.get(key);
            if (descriptorsForKey == null) {
                descriptorsForKey = new ArrayList<>();
                monthYearMap.put(key, descriptorsForKey);
            }
            descriptorsForKey.add(orientation);
        }

		return monthYearMap;
	}

	//		Documents

	@Override
	public MediaItem[] getDocumentDescriptors(final int offset, final int limit) throws StorageProviderException {
		return pageDescriptorsForType(offset, limit, MediaKind.DOCUMENT);
	}

	@Override
	public MediaItem[] getAudioDescriptors(int offset, int limit) throws StorageProviderException {
		return pageDescriptorsForType(offset, limit, MediaKind.AUDIO);
	}

    @Override
    public MediaItem[] getPhotoDescriptors(int offset, int limit) throws StorageProviderException {
        return pageDescriptorsForType(offset, limit, MediaKind.PHOTO);
    }

	@Override
	public MediaItem[] getAttachmentDescriptors(final int threadId, final int offset, final int limit) throws StorageProviderException {
		return pageAttachmentDescriptors(threadId, offset, limit);
	}
}
