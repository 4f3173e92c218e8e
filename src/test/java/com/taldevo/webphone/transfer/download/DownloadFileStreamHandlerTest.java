/*
 * Drives DownloadFileStreamHandler with files from the shared feed repository, to check its limit
 * of five downloads at a time. createDownload reports creation at once for the first five requests
 * and queues the rest. Only clearDownloadByTransactionId frees a slot, and that lets the oldest
 * queued request be created. resumeDownload followed by repeated progress() calls sends a file
 * chunk by chunk to the status listener. The second test checks that a queued request which fails
 * to be created hands the freed slot on to the next one in the queue.
 */
package com.taldevo.webphone.transfer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory;
import com.taldevo.webphone.feed.FeedActionsProvider;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.transfer.ProgressCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.content.utils.ContentUtils;
import app.media.model.MediaKind;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileStreamHandlerTest {

    @Test
    public void feedFileGoesToThePcInChunksAndTheSixthDownloadWaitsForAFreeSlot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The fixed seed gives the same million bytes on every run, and the bytes received are
        // later compared against them.
        byte[] data = new byte[1_000_000];
        new Random(1).nextBytes(data);
        File file = new File(context.getCacheDir(), "big.bin");
        Files.write(file.toPath(), data);
        FeedItem item = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, Uri.fromFile(file).toString());
        // The repository is shared and static, so the handler finds this item by its id without
        // being given it.
        FeedActionsProvider.ShareServices.getShareItemRepository().add(item);

        DownloadFileStreamHandler handler = new DownloadFileStreamHandler(context,
                TransferUriProviderFactory.createUriProvider(context), new ContentUtils());
        List<Long> offsets = new ArrayList<>();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        List<String> states = new ArrayList<>();
        List<Integer> created = new ArrayList<>();
        // Each chunk arrives with its offset, and its bytes are appended to sent in order, so the
        // assembled stream can be compared with the file.
        handler.setStatusListener((id, fileId, offset, chunk) -> {
            offsets.add(offset);
            sent.write(chunk.toByteArray(), 0, chunk.size());
        });
        handler.setReadyCallback(() -> { });
        handler.addListener((id, fileId, state) -> states.add(id + " " + state));

        for (int id = 1; id <= 6; id++) {
            int transferId = id;
            // Each creation callback records its transfer id, and an error fails the test at once.
            handler.createDownload(id, String.valueOf(item.getItemId()), MediaKind.DOCUMENT, ProgressCallback.Feed,
                    false, (mimeType, name, size) -> created.add(transferId), error -> fail(error));
        }
        // Only five are created; the sixth stays queued while every slot is taken.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), created);

        // Only transfer 1 is resumed, so it is the only one that sends chunks.
        handler.resumeDownload(1);
        // progress() runs synchronously and returns true while data is left to send.
        while (handler.progress()) {
            // one chunk per step
        }
        // Two chunks: the first starts at 0 and covers 614 400 bytes, and the second covers the
        // remaining 1 000 000 − 614 400 = 385 600 bytes.
        assertEquals(Arrays.asList(0L, 614400L), offsets);
        assertArrayEquals(data, sent.toByteArray());
        // Only transfer 1 reports a state, formatted by the listener as "id state".
        assertEquals(Arrays.asList("1 Completed"), states);

        // the PC's end report frees the slot for the queued request
        handler.clearDownloadByTransactionId(1);
        // Clearing transfer 1 lets queued transfer 6 be created, appending 6.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), created);
    }

    @Test
    public void aQueuedDownloadThatFailsToBeCreatedPassesTheFreedSlotOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "small.bin");
        Files.write(file.toPath(), new byte[10]);
        FeedItem item = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, Uri.fromFile(file).toString());
        FeedActionsProvider.ShareServices.getShareItemRepository().add(item);

        DownloadFileStreamHandler handler = new DownloadFileStreamHandler(context,
                TransferUriProviderFactory.createUriProvider(context), new ContentUtils());
        List<Integer> created = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        handler.setReadyCallback(() -> { });

        // Seven requests: five fill every slot, and 6 and 7 wait in the queue.
        for (int id = 1; id <= 7; id++) {
            int transferId = id;
            // the sixth names no feed item
            String fileId = id == 6 ? "-1" : String.valueOf(item.getItemId());
            handler.createDownload(id, fileId, MediaKind.DOCUMENT, ProgressCallback.Feed,
                    false, (mimeType, name, size) -> created.add(transferId), error -> failed.add(transferId));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), created);

        // Freeing slot 1 lets 6 try first; it fails, so the same slot goes to 7, which appears in
        // created.
        handler.clearDownloadByTransactionId(1);
        assertEquals(Arrays.asList(6), failed);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7), created);
    }
}
