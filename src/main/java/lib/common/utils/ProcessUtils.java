package lib.common.utils;

import android.app.ActivityManager;

/**
 * State of this app's process.
 */
public class ProcessUtils {

    /**
     * True while the process shows an activity or runs a foreground service.
     */
    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
    }
}
