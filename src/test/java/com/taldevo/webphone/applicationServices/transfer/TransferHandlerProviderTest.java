/*
 * Feeds the feed transfer handler one completed upload from the PC and checks that the file is
 * saved into the photo directory exactly once. The handler comes from TransferHandlerProvider,
 * built with an unlocker that never blocks.
 */
package com.taldevo.webphone.applicationServices.transfer;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.net.Uri;

import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.app.title.TitleFactory;
import com.taldevo.webphone.transfer.ProgressCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.core.platform.services.system.screen.KeyguardUnlocker;
import app.media.model.MediaKind;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class TransferHandlerProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the unlock callback at once and does nothing on start or stop, so any step the handler
     * gates on unlocking the screen proceeds straight away.
     */
    private final KeyguardUnlocker unlocked = new KeyguardUnlocker() {
        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void unlock(Function0<Unit> callback) {
            callback.invoke();
        }
    };

    @Test
    public void fileFromThePcIsSavedOnce() throws Exception {
        File received = new File(context.getCacheDir(), "photo.jpg");
        Files.write(received.toPath(), new byte[]{1, 2, 3});
        TransferEventListener feed = new TransferHandlerProvider(context, unlocked).getHandler(ProgressCallback.Feed);

        // Transfer id 3 ties this start to the end event below, which carries the same id.
        feed.onUploadStarted(3, "77", "image/jpeg", "photo.jpg");
        // The ended URI points at a real file written above, so the handler has content to copy.
        feed.onUploadEnded(3, Uri.fromFile(received), "image/jpeg", UploadEndedType._Completed);

        File saved = TitleFactory.INSTANCE.createTitle(context).getDirectoryFor(MediaKind.PHOTO);
        // Exactly one entry, named as the upload announced it, so saving neither duplicates the
        // file nor renames it.
        assertArrayEquals(new String[]{"photo.jpg"}, saved.list());
    }
}
