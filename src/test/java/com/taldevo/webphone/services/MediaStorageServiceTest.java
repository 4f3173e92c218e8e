/*
 * Checks that MediaStorageService refuses audio paging until external storage may be read, then
 * pages the audio rows a content provider serves. TableProvider is installed under the media store
 * authority with one audio row, so the service's queries reach it. The first call fails with the
 * missing-storage-permission error code. After READ_EXTERNAL_STORAGE is granted, the same page
 * request returns that one file.
 */
package com.taldevo.webphone.services;

import static com.taldevo.webphone.start.TableProvider.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;

import com.taldevo.proto.rpc.services.storage.AudioFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.PagedRequest;
import com.taldevo.proto.rpc.test.RpcTestClient;
import com.taldevo.webphone.storage.StorageErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AndroidLogger;
import app.log.Logger;
import app.media.watch.StorageFactory;
import com.taldevo.webphone.start.TableProvider;
import com.taldevo.common.services.storage.errors.StorageError;
import proto.RpcProto;

@RunWith(RobolectricTestRunner.class)
public class MediaStorageServiceTest {

    @Test
    public void pagesTheAudioFilesOnceStorageMayBeRead() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric registers the provider under MediaStore.AUTHORITY, so queries on the
        // external audio URI land here.
        TableProvider media = Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        // One audio row, id 30; its _display_name is what comes back later as the file's name.
        media.replace(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row("_id", 30, "_data", "/sdcard/Music/c.mp3",
                "_display_name", "c.mp3", "title", "Song", "_size", 300L, "artist", "Band", "album", "LP",
                "track", 2, "year", 2020, "duration", 180000));
        MediaStorageService storage = new MediaStorageService(app, Looper.getMainLooper(), StorageFactory.createMediaChangeListener(app));
        RpcTestClient pc = new RpcTestClient(storage);
        // First page: offset 0 and up to 10 items, more than the single row.
        PagedRequest page = PagedRequest.newBuilder().setOffset(0).setPageSize(10).build();

        RpcProto.Response refused = pc.call(storage, "getAudio", page);
        // The first call is made before any storage grant.
        assertFalse(refused.getSuccess());
        // The error is compared with the code StorageErrorCodes gives for
        // MissingStoragePermission.
        assertEquals(StorageErrorCodes.getErrorCode(StorageError.MissingStoragePermission), refused.getError());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RpcProto.Response reply = pc.call(storage, "getAudio", page);
        assertTrue(reply.getSuccess());
        AudioFileInfoResponse audio = AudioFileInfoResponse.parseFrom(reply.getPayload());
        // The total counts the one row, below the page size of 10.
        assertEquals(1, audio.getTotalResults());
        assertEquals("c.mp3", audio.getAudio(0).getFileInfo().getName());
        // Stops the client once the assertions are done.
        pc.stop();
    }
}
