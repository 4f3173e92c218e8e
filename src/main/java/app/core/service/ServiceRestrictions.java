package app.core.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Tells whether the system keeps a service from running in the foreground.
 */
public final class ServiceRestrictions {
    private ServiceRestrictions() {
    }

    /**
     * Checked right after startForeground. True when the user has restricted the app's background
     * work (API 28+), or when the system lists the component as running but not in the foreground.
     * A component the system does not list is not counted as restricted.
     */
    public static boolean isRestricted(Service service, ComponentName component) {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activityManager.isBackgroundRestricted()) {
            return true;
        }
        List<ActivityManager.RunningServiceInfo> running = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (component.equals(info.service)) {
                    return !info.foreground;
                }
            }
        }
        return false;
    }
}
