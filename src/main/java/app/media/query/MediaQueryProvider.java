/*
 * Reads the device's media index through the content resolver and turns each result row into the
 * app's item objects: images, videos, audio, document files, albums built from bucket IDs, and the
 * image or video parts of one MMS message. Each public method runs its own query, checks that the
 * needed columns exist, and copies row values into new items. Beyond the static projections, the
 * only state is the selection builder given to the constructor. A column lookup that throws
 * IllegalArgumentException becomes a StorageProviderException with StorageNotAvailable, while a
 * null or empty cursor gives an empty array (getItem returns null instead). getAlbums calls the
 * private fill methods in a fixed order: album names first, then counts.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import app.log.Logger;
import app.media.model.Album2;
import app.media.model.ContactItem;
import app.media.model.ExtendedMediaItem;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.VideoItem;
import app.media.model.WebItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MediaStorage over the shared external collections; apart from the static projections,
 * the only field is the builder set in the constructor.
 */
public class MediaQueryProvider implements MediaStorage {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "e";

    /**
     * Only getDocuments uses this, to build the selection for the Files query.
     */
    @NonNull
    private QueryBuilder selectionBuilder;

    /**
     * Columns for parsePhotos; every entry except BUCKET_DISPLAY_NAME is looked up with
     * getColumnIndexOrThrow, so dropping one makes getImages, getItem and getMediaInAlbum fail
     * with StorageNotAvailable, while a missing bucket name only turns into an empty category.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.ORIENTATION,
    };

    /**
     * Columns for getVideos and getMediaInAlbum; parseVideos requires _ID, DATA, DISPLAY_NAME,
     * SIZE, both dates, HEIGHT, WIDTH and DURATION, and reads BUCKET_DISPLAY_NAME only when it is
     * present.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.DURATION,
    };

    /**
     * getDocuments requires every column here except TITLE. A missing column surfaces as
     * StorageNotAvailable.
     */
    private static final String[] DOCUMENT_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
    };

    /**
     * getAudios looks up every column here with getColumnIndexOrThrow.
     */
    private static final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
    };

    /**
     * getItemsByAlbum requires _ID, CONTENT_TYPE and _DATA to be present in the result; only _ID
     * and CONTENT_TYPE feed the items it builds.
     */
    private static final String[] MMS_PROJECTION = {
            Telephony.Mms.Part._ID,
            Telephony.Mms.Part.CONTENT_TYPE,
            Telephony.Mms.Part._DATA,
            Telephony.Mms.Part.TEXT
    };

    /**
     * The builder is stored, not called; getDocuments calls build() on every query, so each call
     * uses whatever selection the builder produces at that moment.
     */
    public MediaQueryProvider(
            @NonNull final QueryBuilder selectionBuilder) {
        this.selectionBuilder = selectionBuilder;
    }

    /**
     * Adds one Album2 per distinct image bucket ID, named from BUCKET_DISPLAY_NAME or an empty
     * string when that column is absent or null. Every image row is scanned, so a bucket holding
     * 500 images is visited 500 times but stored once; rows come highest ID first, so the name is
     * taken from that bucket's highest-ID image.
     */
    private void fillImageAlbums(@NonNull final Context context,
                                 @NonNull final Map<Integer, Album2> idToAlbum) throws StorageProviderException {
        final String[] projection = {
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        };
        try (@Nullable final Cursor cursor =
                     context.getContentResolver().
                             query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                     projection,
                                     null,
                                     null,
                                     MediaStore.Images.ImageColumns._ID + " DESC")) {
            // A null cursor or zero rows leaves the map unchanged without an error, and getAlbums
            // goes on to the video pass.
            if (cursor == null || !cursor.moveToFirst()) {

                Logger.error(TAG, "fillImageAlbums: Empty query");
                return;
            }

            try {
                // BUCKET_ID is required and its absence throws IllegalArgumentException, caught
                // below; the name column is optional, so plain getColumnIndex is used and returns
                // -1 when it is missing.
                int bucketIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                if (cursor.getCount() > 0) {
                    do {
                        // The int bucket ID is both the map key and, later, the bound argument of
                        // the count queries.
                        int bucketId = cursor.getInt(bucketIDIndex);
                        String bucketName = bucketNameIndex != -1 ?
                                cursor.getString(bucketNameIndex) :
                                null;
                        // The item count is filled in afterwards: fillImageCount and
                        // fillVideoCount add to whatever getItemCount returns for this object.
                        Album2 album = new Album2(
                                0,
                                bucketName != null ? bucketName : "");
                        album.setId(bucketId);

                        // The first album stored under an ID wins: a later row of the same bucket,
                        // or a video bucket with the same ID, never overwrites its name.
                        if (!idToAlbum.containsKey(bucketId)) {
                            idToAlbum.put(bucketId, album);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "fillImageAlbums: Some column was not available" + e);
                // getAlbums does not catch this, so a missing column aborts the whole album list
                // instead of returning part of it.
                throw new StorageProviderException(StorageError.StorageNotAvailable);
            }
        }
    }

    /**
     * Counts the image rows whose BUCKET_ID equals albumId and adds that number to the album's
     * count; the number comes from cursor.getCount, so only the ID column is fetched. With a null
     * cursor or no matches it returns before touching the album. Example: bucket 7 holding 3
     * images adds 3.
     */
    private void fillImageCount(@NonNull final Context context,
                                @NonNull final Map<Integer, Album2> idToAlbum,
                                int albumId) {
        final String[] projection = {
                MediaStore.Images.ImageColumns.BUCKET_ID
        };

        final String selection = MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
        // The ID is bound as an argument rather than put into the SQL text, so the selection
        // string is the same for every album.
        final String[] selectionArgs = new String[]{Integer.toString(albumId)};

        try (Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        null)) {
            if (cursor == null || !cursor.moveToFirst()) {

                Logger.error(TAG, "fillTotalImagesToAlbum: Empty query");
                return;
            }

            // getAlbums passes only IDs taken from the map's own keys, so the lookup finds an
            // album there; the null check guards other callers.
            Album2 album = idToAlbum.get(albumId);
            if (album != null) {
                album.setItemCount(album.getItemCount() + cursor.getCount());
            }
        }
    }

    /**
     * Same counting as fillImageCount but over the video collection; getAlbums runs it right after
     * fillImageCount for the same ID, so an album with 3 images and 2 videos ends up 5 higher than
     * it started.
     */
    private void fillVideoCount(@NonNull final Context context,
                                @NonNull final Map<Integer, Album2> idToAlbum,
                                int albumId) {
        final String[] projection = {
                MediaStore.Video.VideoColumns.BUCKET_ID
        };

        final String selection = MediaStore.Video.VideoColumns.BUCKET_ID + " = ?";
        final String[] selectionArgs = new String[]{Integer.toString(albumId)};

        try (Cursor cursor = context.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        null)) {

            if (cursor == null || !cursor.moveToFirst()) {
                Logger.error(TAG, "fillTotalVideoInAlbum: Empty query");
                return;
            }
            Album2 album = idToAlbum.get(albumId);
            if (album != null) {
                album.setItemCount(album.getItemCount() + cursor.getCount());
            }
        }
    }

    /**
     * Runs after fillImageAlbums in getAlbums; because existing keys are kept, an ID already
     * present from images keeps the image row's name, and only buckets that hold videos alone add
     * new albums.
     */
    private void fillVideoAlbums(@NonNull final Context context,
                                 @NonNull final Map<Integer, Album2> idToAlbum) throws StorageProviderException {
        final String[] projection = {
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
        };

        try (@Nullable final Cursor cursor =
                     context.getContentResolver().
                             query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                     projection,
                                     null,
                                     null,
                                     MediaStore.Video.VideoColumns._ID + " DESC")) {

            if (cursor == null || !cursor.moveToFirst()) {
                Logger.error(TAG, "fillVideoAlbums: Empty query");
                return;
            }

            try {
                int bucketIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                if (cursor.getCount() > 0) {
                    do {
                        int bucketId = cursor.getInt(bucketIDIndex);
                        // Absent column (-1) and a null value both end up as an empty name below.
                        String bucketName = bucketNameIndex != -1 ?
                                cursor.getString(bucketNameIndex) :
                                null;
                        Album2 album = new Album2(
                                0,
                                bucketName != null ? bucketName : "");
                        album.setId(bucketId);
                        if (!idToAlbum.containsKey(bucketId)) {
                            idToAlbum.put(bucketId, album);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (IllegalArgumentException ie) {
                Logger.debug(TAG, "fillVideoAlbums: Some column was not available");
                throw new StorageProviderException(StorageError.StorageNotAvailable);
            }
        }
    }

    /**
     * Converts every row of an image query into an ImageItem in cursor order and closes the cursor
     * before either return, so callers hand over the raw query result without closing it. The
     * array has exactly getCount() slots, and the do-while starting at the first row fills indexes
     * 0 through count-1. A required column missing from the projection raises StorageNotAvailable.
     */
    private MediaItem[] parsePhotos(@Nullable final Cursor cursor) throws StorageProviderException {
        if (cursor == null || !cursor.moveToFirst()) {
            Logger.error(TAG, "queryPhotos: Empty query");
            if (cursor != null) cursor.close();
            return new MediaItem[0];
        }
        MediaItem[] images;
        try {
            int itemIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            // Optional column: -1 means absent, and the item's category then becomes an empty
            // string.
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int createdAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);
            int modifiedAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
            int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
            int orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            int count = cursor.getCount();
            images = new MediaItem[count];
            Logger.debug(TAG, "queryPhotos: got PHOTO list of count=" + count);
            if (count > 0) {
                int i = 0;
                do {
                    // Extract data for current item
                    int myId = cursor.getInt(itemIdIndex);
                    String name = cursor.getString(titleIndex);
                    String path = cursor.getString(dataIndex);
                    long size = cursor.getLong(sizeIndex);
                    String bucketName = bucketNameIndex != -1 ?
                            cursor.getString(bucketNameIndex) :
                            null;
                    // The added and modified times are read as int, which fits MediaStore's
                    // second-based timestamps.
                    int createdAt = cursor.getInt(createdAtIndex);
                    int modifiedAt = cursor.getInt(modifiedAtIndex);
                    int height = cursor.getInt(heightIndex);
                    int width = cursor.getInt(widthIndex);
                    int orientation = cursor.getInt(orientationIndex);
                    ImageItem item = new ImageItem();
                    item.setId(myId);
                    item.setFile(name, path, myId);
                    item.setCategory(bucketName != null ? bucketName : "");
                    item.setModifiedAt(modifiedAt);
                    item.setCreatedAt(createdAt);
                    item.setSize(size);
                    // Pixel size goes to its own slots: width and height hold the dates.
                    item.setIso(height);
                    item.setAperture(width);
                    item.setOrientation(orientation);
                    // The post-increment keeps i equal to the number of items written; moveToNext
                    // stops after the last row, so i never passes count.
                    images[i++] = item;
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ie) {
            Logger.debug(TAG, "queryPhotos: Some column was not available");
            throw new StorageProviderException(StorageError.StorageNotAvailable);
        }
        // Closed here once all rows are read; the empty path closed it above.
        cursor.close();
        return images;
    }

    /**
     * Same pattern as parsePhotos, producing VideoItems: one per row in cursor order, cursor
     * closed before either return, an empty array for null or empty input, StorageNotAvailable for
     * a missing required column. DURATION is read as int; MediaStore reports it in milliseconds,
     * so an int holds up to about 24.8 days.
     */
    private MediaItem[] parseVideos(@Nullable final Cursor cursor) throws StorageProviderException {
        if (cursor == null || !cursor.moveToFirst()) {
            Logger.error(TAG, "parseVideosFromCursor: Empty query");
            if (cursor != null) cursor.close();
            return new MediaItem[0];
        }

        MediaItem[] videos;
        try {
            int itemIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int createdAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
            int modifiedAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
            int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
            int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);

            int count = cursor.getCount();
            videos = new MediaItem[count];

            Logger.debug(TAG, "queryVideos: got VIDEO list of count=" + count);

            if (count > 0) {
                int i = 0;
                do {
                    // Extract data for current item
                    int myId = cursor.getInt(itemIdIndex);
                    String name = cursor.getString(titleIndex);
                    String path = cursor.getString(dataIndex);
                    long size = cursor.getLong(sizeIndex);
                    String bucketName = bucketNameIndex != -1 ?
                            cursor.getString(bucketNameIndex) :
                            null;
                    int createdAt = cursor.getInt(createdAtIndex);
                    int modifiedAt = cursor.getInt(modifiedAtIndex);
                    int height = cursor.getInt(heightIndex);
                    int width = cursor.getInt(widthIndex);
                    int duration = cursor.getInt(durationIndex);

                    VideoItem item = new VideoItem();
                    item.setId(myId);
                    item.setFile(name, path, myId);
                    item.setCategory(bucketName != null ? bucketName : "");
                    item.setModifiedAt(modifiedAt);
                    item.setCreatedAt(createdAt);
                    item.setSize(size);
                    // Pixel size goes to its own slots: width and height hold the dates.
                    item.setBitrate(height);
                    item.setFrameRate(width);
                    item.setDuration(duration);
                    videos[i++] = item;
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "queryVideos: Some column was not available");
            throw new StorageProviderException(StorageError.StorageNotAvailable);
        }
        cursor.close();
        return videos;
    }

    /**
     * Lists every video in external storage, highest ID first; parseVideos takes over and closes
     * the cursor.
     */
    @Override
    public MediaItem[] getVideos(@NonNull final Context context) throws StorageProviderException {
        return parseVideos(
                context.getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION,
                                null,
                                null,
                                MediaStore.Video.VideoColumns._ID + " DESC"));
    }

    /**
     * Looks up a single image by ID, returning it, or null when no image row has that ID; the
     * video collection is not searched. _ID matches at most one row, so the sort clause does not
     * change the result.
     */
    @Override
    public MediaItem getItem(@NonNull final Context context,
                             int itemId) throws StorageProviderException {
        String selectionForDate = MediaStore.Images.ImageColumns._ID + "=?";
        String[] selectionArgsForDate = new String[]{String.valueOf(itemId)};
        MediaItem[] images = parsePhotos(
                context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                selectionForDate,
                                selectionArgsForDate,
                                MediaStore.Images.ImageColumns._ID + " DESC"));
        if (images.length > 0) {
            return images[0];
        }
        return null;
    }

    /**
     * Lists every image, highest ID first; an empty library yields an empty array, never null.
     */
    @Override
    public MediaItem[] getImages(@NonNull final Context context) throws StorageProviderException {
        return parsePhotos(
                context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                null,
                                null,
                                MediaStore.Images.ImageColumns._ID + " DESC"));
    }

    /**
     * Queries the whole external Files collection, filtered by the builder's selection, and wraps
     * each row as a WebItem with category document and its MIME type, a null MIME type becoming an
     * empty string. Selection args are null, so the built string must carry its values inline and
     * have no ? placeholders to bind. Try-with-resources closes the cursor on every path,
     * including the early empty return.
     */
    @Override
    public MediaItem[] getDocuments(@NonNull final Context context) throws StorageProviderException {
        // Built on each call rather than once in the constructor, so the query reflects the
        // builder at call time.
        final String selection = selectionBuilder.build();
        try (@Nullable final Cursor cursor =
                     context.getContentResolver().
                             query(MediaStore.Files.getContentUri("external"),
                                     DOCUMENT_PROJECTION,
                                     selection,
                                     null,
                                     MediaStore.Files.FileColumns._ID + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.error(TAG, "queryDocuments: Empty query");
                return new MediaItem[0];
            }
            MediaItem[] files;
            try {
                int itemIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                int createdAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                int modifiedAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);

                int count = cursor.getCount();
                // Sized from getCount, which is at least 1 here because moveToFirst succeeded
                // above.
                files = new MediaItem[count];
                Logger.debug(TAG, "getDocumentsList: got DOCUMENT list of count=" + count);

                if (count > 0) {
                    int i = 0;
                    do {
                        // Extract data for current item
                        int myId = cursor.getInt(itemIdIndex);
                        String name = cursor.getString(titleIndex);
                        String path = cursor.getString(dataIndex);
                        long size = cursor.getLong(sizeIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        int createdAt = cursor.getInt(createdAtIndex);
                        int modifiedAt = cursor.getInt(modifiedAtIndex);

                        WebItem item = new WebItem();
                        item.setId(myId);
                        item.setFile(name, path, myId);
                        // Every document gets the same fixed category, unlike images and videos,
                        // which take their bucket name.
                        item.setCategory("document");
                        item.setModifiedAt(modifiedAt);
                        item.setCreatedAt(createdAt);
                        item.setSize(size);
                        item.setMimeType(mimeType != null ? mimeType : "");
                        files[i++] = item;
                    } while (cursor.moveToNext());
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "queryVideos: Some column was not available");
                throw new StorageProviderException(StorageError.StorageNotAvailable);
            }
            return files;
        }
    }

    /**
     * Builds the album list in two passes over one map keyed by bucket ID: the fill album methods
     * first create an entry per distinct image or video bucket, then each key gets an image count
     * query and a video count query. That is 2 + 2n queries for n buckets, for example 6 for two
     * buckets. The returned order follows HashMap iteration and is not sorted.
     */
    @Override
    public MediaItem[] getAlbums(@NonNull final Context context) throws StorageProviderException {
        final Map<Integer, Album2> idToAlbum = new HashMap<>();

        // Fill albums
        fillImageAlbums(context, idToAlbum);
        // Runs after the image pass so that image names win for IDs found in both collections.
        fillVideoAlbums(context, idToAlbum);

        // The count methods only read entries and update album objects, never put or remove keys,
        // which keeps this keySet iteration from throwing ConcurrentModificationException; adding
        // or removing keys inside the loop would break it.
        for (int albumId : idToAlbum.keySet()) {
            fillImageCount(context, idToAlbum, albumId);
            fillVideoCount(context, idToAlbum, albumId);
        }
        // toArray into a MediaItem array succeeds only because each stored Album2 is a MediaItem;
        // otherwise it would throw ArrayStoreException at run time.
        return idToAlbum.values().toArray(new MediaItem[0]);
    }

    /**
     * Lists every audio row, highest ID first, as ExtendedMediaItems with category audio. Every
     * projected column is required; DISPLAY_NAME becomes the file name while TITLE, ARTIST and
     * ALBUM go into their own fields, with null text replaced by an empty string. TRACK and YEAR
     * are read as plain ints.
     */
    @Override
    public MediaItem[] getAudios(@NonNull final Context context) throws StorageProviderException {
        try (@Nullable final Cursor cursor =
                     context.getContentResolver().
                             query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                     AUDIO_PROJECTION,
                                     null,
                                     null,
                                     MediaStore.Audio.Media._ID + " DESC")) {
            // Try-with-resources still closes a non-null cursor on this early return.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.error(TAG, "queryAudio: Empty query");
                return new MediaItem[0];
            }

            MediaItem[] audios;
            try {
                int itemIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int originalTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                int createdAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
                int modifiedAtIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int performerIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int orderIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
                int yearIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR);

                int count = cursor.getCount();
                audios = new MediaItem[count];
                Logger.debug(TAG, "getAudioList: got AUDIO list of count=" + count);

                if (count > 0) {
                    int i = 0;
                    do {
                        // Extract data for current item
                        int myId = cursor.getInt(itemIdIndex);
                        String name = cursor.getString(titleIndex);
                        String path = cursor.getString(dataIndex);
                        String originalTitle = cursor.getString(originalTitleIndex);
                        long size = cursor.getLong(sizeIndex);
                        int createdAt = cursor.getInt(createdAtIndex);
                        int modifiedAt = cursor.getInt(modifiedAtIndex);
                        int duration = cursor.getInt(durationIndex);
                        String performer = cursor.getString(performerIndex);
                        String album = cursor.getString(albumIndex);
                        int order = cursor.getInt(orderIndex);
                        int year = cursor.getInt(yearIndex);

                        ExtendedMediaItem item = new ExtendedMediaItem();
                        item.setId(myId);
                        item.setFile(name, path, myId);
                        item.setCategory("audio");
                        item.setModifiedAt(modifiedAt);
                        item.setCreatedAt(createdAt);
                        item.setSize(size);
                        item.setDuration(duration);
                        item.setArtist(performer != null ? performer : "");
                        item.setTitle(originalTitle != null ? originalTitle : "");
                        item.setAlbum(album != null ? album : "");
                        item.setTrack(order);
                        item.setYear(year);
                        audios[i++] = item;
                    } while (cursor.moveToNext());
                }
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "queryVideos: Some column was not available");
                throw new StorageProviderException(StorageError.StorageNotAvailable);
            }
            return audios;
        }
    }

    /**
     * Treats albumId as an MMS message ID: it reads the parts table under the MMS content URI
     * where mid equals that number and returns one ContactItem per image or video part. Each item
     * carries its part ID, a generated file name, category MMS and the MIME type, with zero dates
     * and size. Any IllegalArgumentException inside the try, whether from the query or a column
     * lookup, becomes StorageNotAvailable.
     */
    @Override
    public MediaItem[] getItemsByAlbum(@NonNull final Context context,
                                       int albumId) throws StorageProviderException {
        // Query MMS mediaStore:
        final Uri uri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part");

        // The number is bound to mid as an argument, so 42 selects the parts whose mid is 42
        // without putting the value into the SQL text.
        try (final Cursor cursor = context.getContentResolver().query(uri, MMS_PROJECTION, "mid=?", new String[]{Integer.toString(albumId)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.error(TAG, "queryMmsAttachments: Empty query");
                return new MediaItem[0];
            }

            int itemIdIndex = cursor.getColumnIndexOrThrow(Telephony.Mms.Part._ID);
            cursor.getColumnIndexOrThrow(Telephony.Mms.Part._DATA);
            int contentTypeIndex = cursor.getColumnIndexOrThrow(Telephony.Mms.Part.CONTENT_TYPE);

            int count = cursor.getCount();
            // A growable list rather than a count-sized array, because parts that are neither
            // image nor video are skipped, so the result can be shorter than count.
            final List<MediaItem> items = new ArrayList<>();
            Logger.debug(TAG, "queryMmsAttachments: got MMS Attachments list of count=" + count);

            if (count > 0) {
                do {
                    int myId = cursor.getInt(itemIdIndex);
                    String contentType = cursor.getString(contentTypeIndex);
                    // When MimeTypeMap knows no extension for the type, ext is null and the %s
                    // below writes the text null.
                    String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);

                    // Only image and video parts are added to the list
                    ContactItem item = new ContactItem();
                    // Lowercasing makes the prefix test case-insensitive, so IMAGE/JPEG and
                    // image/jpeg both pass, while a type such as text/plain is dropped.
                    if (contentType.toLowerCase().startsWith("image/") ||
                            contentType.toLowerCase().startsWith("video/")) {
                        item.setId(myId);
                        // Example: message 12, part 34 with extension jpg gives
                        // mms_att_12_34_0.jpg; the third number is always 0 here.
                        item.setFileName(String.format("mms_att_%d_%d_%d.%s", albumId, myId, 0, ext));
                        item.setCategory("MMS");
                        // The dates and size are fixed at zero rather than read from the part row.
                        item.setModifiedAt(0);
                        item.setCreatedAt(0);
                        item.setSize(0L);
                        item.setMimeType(contentType);
                        items.add(item);
                    }
                } while (cursor.moveToNext());
            }
            // If every part was filtered out this is an empty array, the same as the empty-cursor
            // return.
            return items.toArray(new MediaItem[0]);
        } catch (IllegalArgumentException e) {
            Logger.warnWithException(TAG, "Some column was not available", e);
            throw new StorageProviderException(StorageError.StorageNotAvailable);
        }
    }

    /**
     * Returns the images and videos of one bucket in a single array: two bound-argument queries,
     * each parsed and closed by its parse method, then merged and sorted. With no matches in
     * either collection the result is an empty array.
     */
    @Override
    public MediaItem[] getMediaInAlbum(final @NonNull Context context,
                                       int albumId) throws StorageProviderException {
        MediaItem[] images = parsePhotos(
                context.getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",
                                new String[]{Integer.toString(albumId)},
                                MediaStore.Images.ImageColumns._ID + " DESC"));
        MediaItem[] videos = parseVideos(
                context.getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION,
                                MediaStore.Video.VideoColumns.BUCKET_ID + " = ?",
                                new String[]{Integer.toString(albumId)},
                                MediaStore.Video.VideoColumns._ID + " DESC"));

        // Capacity is set to the final size, so the two addAll calls never grow the list.
        List<MediaItem> mediaItems = new ArrayList<>(images.length + videos.length);
        // Images are added before videos; the sort that follows orders by getWidth values, larger
        // first, and List.sort is stable, so items with equal values keep images ahead of videos
        // and each group in its highest-ID-first order.
        mediaItems.addAll(Arrays.asList(images));
        mediaItems.addAll(Arrays.asList(videos));
        // Descending order
        mediaItems.sort((o1, o2) -> Integer.compare(o2.getWidth(), o1.getWidth()));
        return mediaItems.toArray(new MediaItem[0]);
    }
}
