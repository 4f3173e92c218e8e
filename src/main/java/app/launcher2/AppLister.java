/*
 * Lists the apps that have a launcher entry and loads app icons as PNG bytes. getAppLabels queries
 * the package manager again on every call and builds a fresh map from package name to label.
 * loadIcons calls loadIcon once per package and leaves out packages whose icon can't be loaded, so
 * its map can hold fewer entries than the input list.
 */
package app.launcher2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.notification.bundle.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLister {

    private PackageManager packageManager;
    private Map<String, String> appLabels;

    public AppLister(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Asks for every activity that answers MAIN with the LAUNCHER category. A package with several
     * launcher activities yields one entry, labelled by the first matching activity. Packages
     * whose label comes back null are left out.
     */
    private void loadAppLabels() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        Map<String, String> labels = new HashMap<>();
        for (ResolveInfo app : apps) {
            String packageName = app.activityInfo.packageName;
            if (labels.containsKey(packageName))
                continue;

            CharSequence label = packageManager.getApplicationLabel(app.activityInfo.applicationInfo);
            if (label == null)
                continue;

            labels.put(packageName, label.toString());
        }
        // Replaces the whole map on each load, so packages removed since the last call drop out.
        appLabels = new HashMap<>(labels);
    }

    /**
     * Returns null both when the package is not installed and when it has no icon, so callers
     * can't tell the two cases apart.
     */
    public byte[] loadIcon(String packageName) {
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            if (icon != null) {
                return BitmapUtils.toPng(icon);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Not cached: each call repeats the launcher query.
     */
    public Map<String, String> getAppLabels() {
        loadAppLabels();
        return appLabels;
    }

    public Map<String, byte[]> loadIcons(List<String> packageNames) {
        Map<String, byte[]> appIcons = new HashMap<>();
        for(String packageName : packageNames) {
            byte[] icon = loadIcon(packageName);
            if (icon != null) {
                appIcons.put(packageName, icon);
            }
        }
        return appIcons;
    }
}
