/*
 * Lists the launcher activities installed on the device and acts on them by ComponentName.
 * loadLauncherApps fills a map from ComponentName to ActivityInfo with enabled, fully named
 * activities that answer the MAIN/LAUNCHER intent. getApps always refreshes that map and returns
 * each component with its label. getIcons and startApp reuse the map and query the package manager
 * only when it is empty. Apps installed after the last refresh are therefore not found there until
 * getApps runs again.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.notification.bundle.BitmapUtils;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLister {
    private static final String tag = "a";
    /**
     * Shared by all public methods; while it is empty, loadLauncherApps queries the package
     * manager again.
     */
    private HashMap<ComponentName, ActivityInfo> activities = new HashMap<>();

    private Context context;
    private PackageManager packageManager;

    public static class AppEntry {
        public ComponentName componentName;
        public String label;
    }

    public AppLister(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    // Rebuilds the map of enabled launcher activities when forced or when it is still empty.
    private void loadLauncherApps(boolean forceReload) {

        // With forceReload false and an empty map, as when the last query found no launcher apps,
        // the query runs again on every call.
        if (forceReload || activities.size() == 0) {
            activities.clear();
        } else {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        Collections.sort(resolveInfos,
                new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            // Skips entries that cannot form a ComponentName, and those whose application info is
            // missing or disabled.
            if (activityInfo.name == null || activityInfo.packageName == null) {
                continue;
            }
            if (activityInfo.applicationInfo == null || !activityInfo.applicationInfo.enabled) {
                continue;
            }
            activities.put(
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name),
                    resolveInfo.activityInfo);
        }
    }

    public List<AppLister.AppEntry> getApps() {
        loadLauncherApps(true);

        List<AppLister.AppEntry> components = new ArrayList<>();
        for (Map.Entry<ComponentName, ActivityInfo> activity : activities.entrySet()) {
            AppLister.AppEntry c = new AppLister.AppEntry();

            c.componentName = activity.getKey();
            c.label = activity.getValue().loadLabel(packageManager).toString();

            // An empty label is replaced by a single space, so every entry carries a non-empty
            // label.
            if (c.label.isEmpty()) {
                c.label = " ";
            }
            components.add(c);
        }
        return components;
    }

    public HashMap<ComponentName, byte[]> getIcons(List<ComponentName> componentNames) {
        loadLauncherApps(false);

        HashMap<ComponentName, byte[]> imagesMapPng = new HashMap<>();
        // Unknown components and null icons are logged and skipped, so the result may hold fewer
        // entries than componentNames; each icon found is stored as PNG bytes.
        for (ComponentName componentName : componentNames) {
            ActivityInfo activityInfo = activities.get(componentName);
            if (activityInfo == null) {
                Logger.info(tag, "getPngIconsForComponentNames componentName: " + componentName + " cannot be found in the app list.");
                continue;
            }

            Drawable icon = activityInfo.loadIcon(packageManager);
            if (icon == null) {
                Logger.info(tag, "getPngIconsForComponentNames the icon for componentName : " + componentName + " is null.");
                continue;
            }

            byte[] iconPng = BitmapUtils.toPng(icon);
            imagesMapPng.put(componentName, iconPng);
        }
        return imagesMapPng;
    }

    public boolean startApp(final ComponentName componentName) {
        loadLauncherApps(false);
        boolean result = true;
        ActivityInfo activityInfo = activities.get(componentName);

        if (activityInfo == null) {
            Logger.info(tag, "startApp componenet: " + componentName.flattenToString() + " cannot be found in the app list.");
            result = false;
        } else {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName(activityInfo.packageName, activityInfo.name));
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A component that cannot be found or may not be started makes the method return false
            // instead of throwing.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                Logger.info(tag, "startApp failed starting app: " + anf.getMessage());
                result = false;
            } catch (SecurityException se) {
                Logger.info(tag, "startApp failed starting app: " + se.getMessage());
                result = false;
            }
        }
        return result;
    }
}
