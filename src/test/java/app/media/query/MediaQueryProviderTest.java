/*
 * Checks MediaQueryProvider and the repository from StorageFactory against a fake MediaStore that
 * setUp fills with one row each for images, video, audio and other files. The first test reads
 * each list and checks the model type and the fields that each row's columns end up in. The second
 * checks that the repository refuses to count without storage read permission and counts once the
 * permission is granted.
 */
package app.media.query;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.MediaStore;

import app.content.utils.DefaultContentSource;
import app.log.AndroidLogger;
import app.log.Logger;
import app.media.model.Album2;
import app.media.model.ExtendedMediaItem;
import app.media.model.MediaItem;
import app.media.model.MediaKind;
import app.media.model.VideoItem;
import app.media.model.WebItem;
import app.media.watch.MediaRepository;
import app.media.watch.StorageFactory;
import com.taldevo.webphone.start.TableProvider;

import com.taldevo.common.services.storage.errors.StorageError;
import com.taldevo.common.services.storage.errors.StorageProviderException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryProviderTest {
    private Application app;

    @Before
    public void setUp() {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        // The provider sits under MediaStore.AUTHORITY, so every MediaStore URI used below
        // resolves to this one fake.
        TableProvider media = Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        // The image and video rows share bucket 7, named Camera; the album test expects that
        // bucket with two items.
        media.replace(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row("_id", 10, "_data", "/sdcard/DCIM/a.jpg",
                "_display_name", "a.jpg", "_size", 100L, "bucket_display_name", "Camera", "bucket_id", 7,
                "date_added", 1700000000, "date_modified", 1700000100, "height", 3000, "width", 4000));
        media.replace(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row("_id", 20, "_data", "/sdcard/DCIM/b.mp4",
                "_display_name", "b.mp4", "_size", 200L, "bucket_display_name", "Camera", "bucket_id", 7,
                "date_added", 1700000200, "date_modified", 1700000300, "height", 720, "width", 1280, "duration", 5000));
        media.replace(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row("_id", 30, "_data", "/sdcard/Music/c.mp3",
                "_display_name", "c.mp3", "title", "Song", "_size", 300L, "artist", "Band", "album", "LP",
                "track", 2, "year", 2020, "duration", 180000));
        media.replace(MediaStore.Files.getContentUri("external"), row("_id", 40, "_data", "/sdcard/Download/d.pdf",
                "_display_name", "d.pdf", "mime_type", "application/pdf", "_size", 400L));
    }

    @Test
    public void eachListHoldsItsOwnKindWithDatesKept() throws Exception {
        MediaQueryProvider query = new MediaQueryProvider(new MimeTypeQueryBuilder(new DefaultContentSource()));

        // The expected values trace to the video row: 1700000200 is its date_added and 720 its
        // height.
        MediaItem video = query.getVideos(app)[0];
        assertTrue(video instanceof VideoItem);
        assertEquals(1700000200, video.getWidth());
        assertEquals(720, ((VideoItem) video).getBitrate());

        WebItem document = (WebItem) query.getDocuments(app)[0];
        // The expected string is the files row's mime_type column.
        assertEquals("application/pdf", document.getSourceUrl());

        ExtendedMediaItem audio = (ExtendedMediaItem) query.getAudios(app)[0];
        // Band and Song are the audio row's artist and title columns.
        assertEquals("Band", audio.getAlbumName());
        assertEquals("Song", audio.getCameraModel());

        Album2 album = (Album2) query.getAlbums(app)[0];
        assertEquals("Camera", album.getTitle());
        assertEquals(2, album.getItemCount());

        MediaItem image = query.getImages(app)[0];
        // Camera is the image row's bucket_display_name; 1700000000, 1700000100 and 100 are its
        // date_added, date_modified and _size.
        assertEquals("Camera", image.getUri());
        assertEquals(1700000000, image.getWidth());
        assertEquals(1700000100, image.getHeight());
        assertEquals(100L, image.getDateAdded());
    }

    @Test
    public void repositoryCountsOnlyWithStoragePermission() throws Exception {
        MediaRepository repository = StorageFactory.getStorageProvider(app);
        // The first count runs before any permission is granted; fail() makes the test fail if the
        // count returns instead of throwing.
        try {
            repository.countDescriptors(MediaKind.AUDIO);
            fail();
        } catch (StorageProviderException e) {
            assertEquals(StorageError.MissingStoragePermission, e.getReason());
        }

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once READ_EXTERNAL_STORAGE is held, the same repository counts the single audio row and
        // one album.
        assertEquals(1, repository.countDescriptors(MediaKind.AUDIO));
        assertEquals(1, repository.countDescriptors(MediaKind.ALBUM));
        // The first document descriptor is expected to be a WebItem, like the first entry of the
        // document list in the other test.
        assertTrue(repository.getDocumentDescriptors(0, 10)[0] instanceof WebItem);
    }
}
