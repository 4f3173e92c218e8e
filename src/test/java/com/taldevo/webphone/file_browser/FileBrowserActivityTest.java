/*
 * Builds a small folder tree under a temporary root and drives the file browser through it. The
 * test checks that folders are listed first with a trailing slash, that clicking a folder lists
 * its contents in the same list, and that the first back press returns to the root while a second
 * one closes the screen.
 */
package com.taldevo.webphone.file_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.taldevo.alienware.mobileconnectng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void browsesDownIntoAFolderAndBackUpToTheRootThenCloses() throws Exception {
        // The tree is received/photos/a.jpg plus received/b.txt, so the root lists one folder and
        // one file.
        File root = temp.newFolder("received");
        new File(root, "photos").mkdir();
        new File(root, "photos/a.jpg").createNewFile();
        new File(root, "b.txt").createNewFile();
        // The root path goes in through the extra; the browser starts there rather than at any
        // default directory.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .putExtra(FileBrowserActivity.EXTRA_ROOT_DIR_PATH, root.getAbsolutePath());
        ActivityController<FileBrowserActivity> controller =
                Robolectric.buildActivity(FileBrowserActivity.class, intent).setup();
        FileBrowserActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listItems);

        // Folders come first.
        assertEquals("photos/", list.getAdapter().getItem(0));
        // The file follows the folder and has no slash.
        assertEquals("b.txt", list.getAdapter().getItem(1));

        // A click at position 0 opens "photos/", and the same ListView's adapter now holds only
        // a.jpg.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.jpg", list.getAdapter().getItem(0));

        // The first back press inside a subfolder goes up to the root and shows its two entries
        // again, and the screen stays open.
        activity.onBackPressed();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        // Back at the root, back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
