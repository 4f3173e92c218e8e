/*
 * Subclasses are started as a service; each start registers at most one app-op listener for this
 * package's overlay op. Each op change posts checkAccess to the main thread. On grant the listener
 * is removed, onAccessGranted runs and the service stops; onDestroy also removes the listener.
 */
package app.permissions;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.log.Logger;

/**
 * Started before the overlay settings screen opens: waits until the user grants this app the
 * overlay permission, then calls onAccessGranted once and stops itself.
 */
public abstract class AccessMonitorService extends Service {
    private static final String TAG = AccessMonitorService.class.getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppOpsManager.OnOpChangedListener listener;

    protected abstract void onAccessGranted();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start reuses the existing listener instead of registering another.
        if (listener == null) {
            listener = (op, packageName) -> handler.post(this::checkAccess);
            getSystemService(AppOpsManager.class).startWatchingMode(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), listener);
        }
        // Checks at once as well, so a permission granted before the start is seen without waiting
        // for an op change.
        checkAccess();
        return START_NOT_STICKY;
    }

    private void checkAccess() {
        // The listener test makes the grant handling run once: stopWatching clears it before
        // onAccessGranted, so a check posted later does nothing.
        if (listener != null && OverlayPermissions.isGranted(this)) {
            Logger.debug(TAG, "access granted");
            stopWatching();
            onAccessGranted();
            stopSelf();
        }
    }

    private void stopWatching() {
        if (listener != null) {
            getSystemService(AppOpsManager.class).stopWatchingMode(listener);
            listener = null;
        }
    }

    @Override
    public void onDestroy() {
        stopWatching();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
