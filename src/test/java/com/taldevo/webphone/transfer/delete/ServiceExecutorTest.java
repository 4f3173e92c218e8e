/*
 * Sends a PC delete request through AssetTypeMapper and ServiceExecutor into a provider registered
 * under the MediaStore authority, so each delete the executor issues reaches the test. The request
 * holds three files: the one with a non-numeric id is expected to produce no delete, and the other
 * two are expected in request order, each under the content uri for its media type.
 */
package com.taldevo.webphone.transfer.delete;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.proto.rpc.services.transfer_signaling.DeleteFilesRequest;
import com.taldevo.webphone.transfer.AssetTypeMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.taldevo.webphone.start.TableProvider;

@RunWith(RobolectricTestRunner.class)
public class ServiceExecutorTest {

    /** MediaStore stand-in that records what is deleted. */
    public static class DeletingProvider extends TableProvider {
        /**
         * Holds every uri passed to delete, in call order.
         */
        final List<Uri> deleted = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Only records the uri and reports one row removed, without touching any table, so no
            // rows need to exist first.
            deleted.add(uri);
            return 1;
        }
    }

    @Test
    public void pcDeleteRequestRemovesEachFileAndSkipsABadId() {
        DeletingProvider media = Robolectric.setupContentProvider(DeletingProvider.class, MediaStore.AUTHORITY);
        DeleteFilesRequest request = DeleteFilesRequest.newBuilder()
                .addFilesInfo(DeleteFilesRequest.FileInfo.newBuilder().setFileId("10").setMediaType(MediaType.Image))
                .addFilesInfo(DeleteFilesRequest.FileInfo.newBuilder().setFileId("x").setMediaType(MediaType.Video))
                .addFilesInfo(DeleteFilesRequest.FileInfo.newBuilder().setFileId("40").setMediaType(MediaType.Document))
                .build();

        new ServiceExecutor(RuntimeEnvironment.getApplication())
                .deleteFiles(AssetTypeMapper.instance.toFileList(request));

        // Image 10 is expected under the images collection and document 40 under the "external"
        // files collection; video "x" is not a number and yields no entry.
        assertEquals(Arrays.asList(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 10),
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 40)), media.deleted);
    }
}
