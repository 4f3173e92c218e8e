/*
 * Checks two launcher listers against a shadow package manager that holds one installed package
 * with a single MAIN/LAUNCHER activity. AppLister is expected to list that activity with its label
 * and to start it by component, returning false for a component that is not installed. The
 * launcher2 AppLister maps package names to labels.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.AndroidLogger;
import app.log.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppListerTest {
    private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Main");
    private Application app;

    @Before
    public void setUp() throws Exception {
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();

        PackageInfo info = new PackageInfo();
        info.packageName = NOTES.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES.getPackageName();
        // Both the package and its activity carry the label Notes, so either source satisfies the
        // label assertions.
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(pm).installPackage(info);

        ActivityInfo activity = shadowOf(pm).addActivityIfNotPresent(NOTES);
        activity.nonLocalizedLabel = "Notes";
        // The MAIN plus LAUNCHER filter is what a launcher query matches on.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(NOTES, launcher);
    }

    @Test
    public void listsAndStartsInstalledLauncherActivities() {
        AppLister lister = new AppLister(app);

        List<AppLister.AppEntry> apps = lister.getApps();
        AppLister.AppEntry notes = null;
        // The list may hold entries other than this package, so the Notes entry is picked out by
        // its component.
        for (AppLister.AppEntry entry : apps) {
            if (entry.componentName.equals(NOTES)) {
                notes = entry;
            }
        }
        assertEquals("Notes", notes.label);

        assertTrue(lister.startApp(NOTES));
        // The started intent is expected to target exactly the requested component.
        assertEquals(NOTES, shadowOf(app).getNextStartedActivity().getComponent());
        // A component that is absent from the package manager yields false rather than an
        // exception.
        assertFalse(lister.startApp(new ComponentName("com.example.gone", "com.example.gone.Main")));
    }

    @Test
    public void labelsInstalledPackages() {
        Map<String, String> labels = new app.launcher2.AppLister(app).getAppLabels();

        assertEquals("Notes", labels.get(NOTES.getPackageName()));
    }
}
