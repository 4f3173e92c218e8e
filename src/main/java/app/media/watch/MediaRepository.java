package app.media.watch;

import com.taldevo.common.services.storage.errors.StorageProviderException;

import app.media.model.AssetLayoutItem;
import app.media.model.MediaItem;
import app.media.model.MediaKind;

import java.util.ArrayList;
import java.util.Map;

/**
 * Abstracts media file access, not requiring specific implementations about
 * the origin/source of files (ie. what type of content provider we're using underneath).
 */
public interface MediaRepository {

	// Generic

	/**
	 * Counts the descriptors managed for a specific type
	 *
	 * @param mediaType type of media to operate with
	 * @return count of descriptors for the specific type
	 * @throws StorageProviderException an error occurred when retrieving the resources
	 */
	int countDescriptors(final MediaKind mediaType) throws StorageProviderException;

	/**
	 * Retrieves descriptors for the specified type grouped by month-year combination
	 *
	 * @param mediaType type of media to operate with
	 * @return map of month-year descriptor
	 * @throws StorageProviderException an error occurred when retrieving the resources
	 */
	Map<String, ArrayList<AssetLayoutItem>> getDescriptorsByMonth(final MediaKind mediaType) throws StorageProviderException;

	// Video

	MediaItem[] getVideoDescriptors(final int offset, final int limit) throws StorageProviderException;

	// Audio

	MediaItem[] getAudioDescriptors(final int offset, final int limit) throws StorageProviderException;

	// Photo
	MediaItem[] getPhotoDescriptors(final int offset, final int limit) throws StorageProviderException;

	// Album

	int countAlbumDescriptors(final int albumId) throws StorageProviderException;

	/**
	 * Returns one page of an album's items. In DefaultMediaRepository, offset 0 reloads the album,
	 * and limit -1 returns everything from offset onward.
	 */
	MediaItem[] getAlbumContentDescriptors(final int albumId, final int offset, final int limit) throws StorageProviderException;

	/**
	 * Pages through the album list itself, not the album contents. Offset 0 reloads that list.
	 */
	MediaItem[] getAlbums(final int offset, final int limit) throws StorageProviderException;

	/**
	 * Groups every item of the album by month, newest month first. Reads the album from storage
	 * again on each call.
	 */
	Map<String, ArrayList<AssetLayoutItem>> getAlbumDescriptorsByMonth(final int albumId) throws StorageProviderException;

	// Document

	MediaItem[] getDocumentDescriptors(final int offset, final int limit) throws StorageProviderException;

	// Text messages

	MediaItem[] getAttachmentDescriptors(final int threadId, final int offset, final int limit) throws StorageProviderException;
}
