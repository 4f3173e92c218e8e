/*
 * Tests two DeviceDiagnostics features: listing apps, and checking whether a path is accessible.
 * installLauncherApp installs a package with the given requested permissions and makes it
 * resolvable for the launcher intent. Each test prepares its packages or files first, then calls
 * DeviceDiagnostics.initialize and queries the singleton through getInstance. The app test expects
 * only the launcher app that requests a special permission to be listed. The path test expects the
 * check to succeed and the checked file to still exist afterwards.
 */
package com.taldevo.diagnostics.device;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.taldevo.diagnostics.device.appdata.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiagnosticsTest {

    private static void installLauncherApp(Context context, String packageName, String... permissions) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        packageInfo.requestedPermissions = permissions;
        // A fresh int array is all zeros, so none of the requested permissions is marked as
        // granted.
        packageInfo.requestedPermissionsFlags = new int[permissions.length];
        shadowOf(context.getPackageManager()).installPackage(packageInfo);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = applicationInfo;
        resolveInfo.nonLocalizedLabel = packageName;
        // Robolectric returns this resolve entry for queries matching MAIN plus CATEGORY_LAUNCHER,
        // so both packages appear as launcher apps.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
    }

    @Test
    public void listsOnlyLauncherAppsThatRequestASpecialPermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Of the two launcher apps, only this one requests SYSTEM_ALERT_WINDOW; the other requests
        // only INTERNET, which the test expects to be excluded.
        installLauncherApp(context, "com.example.overlay", "android.permission.SYSTEM_ALERT_WINDOW");
        installLauncherApp(context, "com.example.plain", "android.permission.INTERNET");
        DeviceDiagnostics.initialize(context);

        List<AppInfo2> apps = DeviceDiagnostics.getInstance().getApps();

        List<String> listed = new ArrayList<>();
        for (AppInfo2 app : apps) {
            listed.add(app.getPackageName());
        }
        assertTrue(listed.contains("com.example.overlay"));
        assertFalse(listed.contains("com.example.plain"));
        // The default Robolectric environment has no work profile.
        assertFalse(DeviceDiagnostics.getInstance().hasWorkProfile());
    }

    @Test
    public void checkingAPathLeavesItsFilesInPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folders feature needs all-files access (app ops allow it here), read for the first external dir.
        ShadowEnvironment.addExternalDir("sdcard");
        File dir = new File(context.getFilesDir(), "docs");
        File file = new File(dir, "note.txt");
        // Both calls return true only when the folder and the file are newly created, so leftovers
        // from an earlier run would fail this step.
        assertTrue(dir.mkdirs() && file.createNewFile());
        DeviceDiagnostics.initialize(context);

        assertTrue(DeviceDiagnostics.getInstance().isPathAccessible(dir.getPath()));
        // The check must not delete or move what it examined.
        assertTrue(file.exists());
    }
}
