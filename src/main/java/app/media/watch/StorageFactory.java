package app.media.watch;

import android.content.Context;
import android.os.Build;

import app.content.utils.ContentSource;
import app.content.utils.DefaultContentSource;
import app.media.export.MediaStoreUriProvider;
import app.media.export.UriProvider;
import app.media.query.MediaQueryProvider;
import app.media.query.MediaStorage;
import app.media.query.MimeTypeQueryBuilder;
import app.media.query.QueryBuilder;
import app.media.thumbnail.ContextThumbnailProvider;
import app.media.thumbnail.MediaStoreThumbnailProvider;
import app.media.thumbnail.MediaThumbnailProvider;
import app.media.thumbnail.MediaStoreThumbnailProvider2;
import app.media.thumbnail.ThumbnailGenerator2;
import app.media.thumbnail.ThumbnailPathProvider;
import app.media.thumbnail.ThumbnailProvider;

/**
 * Factory for storage providers and their dependencies. Every call creates new instances.
 */
public class StorageFactory {

	/**
	 * Creates a media collector
	 *
	 * @return media collector
	 */
	public static ContentSource createMediaCollector() {
		// Returns a new instance on every call. Nothing is shared between callers.
		return new DefaultContentSource();
	}

	/**
	 * Creates a query builder on top of a media collector
	 *
	 * @return query builder
	 */
	private static QueryBuilder createCachedCollector() {
		// Each query builder wraps its own new collector.
		return new MimeTypeQueryBuilder(createMediaCollector());
	}

	/**
	 * Creates a media observer service to be attached to different
	 * components.
	 *
	 * @param context context used by the application
	 * @return observer
	 */
	public static MediaChangeListener createMediaChangeListener(Context context) {
		return new MediaStoreObserver(context, new StoragePermissionChecker());
	}

	/**
	 * Creates a URI provider.
	 *
	 * @return query source
	 */
	public static UriProvider createQueryRunner() {
		return new MediaStoreUriProvider();
	}

	/**
	 * Creates a media repository instance that queries media from the underlying data source
	 *
	 * @param context context used by the application
	 * @return queries media
	 */
	public static MediaRepository getStorageProvider(final Context context) {
		// Each call builds a repository with its own empty caches. Descriptors loaded through one
		// repository are not visible to another.
		return new DefaultMediaRepository(new StoragePermissionChecker(), createDataSource(), context);
	}

	private static MediaStorage createDataSource() {
		// Builds a new query-builder and collector chain each time. Callers that call this more
		// than once get separate data sources.
		return new MediaQueryProvider(createCachedCollector());
	}

	// Android 10 (API 29) and later use a different thumbnail provider
	public static ThumbnailProvider createMmsSource(Context context) {
		// Chooses the provider by SDK_INT at call time. Below API 29 the provider gets three
		// separately created data sources.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				? new MediaStoreThumbnailProvider(
						createQueryRunner(),
						createDataSource(),
						context)
				: new MediaThumbnailProvider(
						createDataSource(),
						createCursorSource(),
						new ThumbnailGenerator2(createDataSource()),
						context);
	}

	/**
	 * Returns content source, allows to query for thumbnails and other thumbnail information
	 *
	 * @return source of thumbnails
	 */
	public static ThumbnailPathProvider createCursorSource() {
		// Wraps its own new data source, separate from any other created here.
		return new MediaStoreThumbnailProvider2(createDataSource());
	}

	/**
	 * Creates a thumbnail provider backed by the given context
	 *
	 * @param context context for the application
	 * @return context-backed source
	 */
	public static ThumbnailProvider createContextSource(final Context context) {
		// Gets a fresh URI provider on each call.
		return new ContextThumbnailProvider(context, createQueryRunner());
	}
}
