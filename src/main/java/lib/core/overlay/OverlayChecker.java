package lib.core.overlay;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.permissions.OverlayPermissions;

/**
 * Follows one request for the "display over other apps" permission: from startRequest until the
 * user switches it on (onGranted) or off (onDenied) in the settings. The listener is called on the
 * looper of the thread that called startRequest.
 */
public class OverlayChecker {

    public interface OverlayListener {
        void onDenied();

        void onGranted();
    }

    private final Context context;
    private final AppOpsManager appOps;
    private Handler handler;
    private OverlayListener listener;
    private AppOpsManager.OnOpChangedListener opListener;

    public OverlayChecker(Context context) {
        this.context = context;
        this.appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Starts watching the overlay setting of this app; a request already running is replaced.
     */
    public void startRequest(OverlayListener listener) {
        stop();
        this.handler = new Handler(Looper.myLooper());
        this.listener = listener;
        // Called on a binder thread whenever the setting changes, whichever way.
        opListener = (op, packageName) -> handler.post(this::onChanged);
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, context.getPackageName(), opListener);
    }

    /**
     * Ends the running request at once if the permission is granted by now; otherwise it keeps
     * waiting for the user.
     */
    public void recheck() {
        if (listener != null && OverlayPermissions.isGranted(context)) {
            finish().onGranted();
        }
    }

    /**
     * Stops watching; the listener is not called any more.
     */
    public void stop() {
        if (opListener != null) {
            appOps.stopWatchingMode(opListener);
            opListener = null;
        }
        listener = null;
    }

    private void onChanged() {
        if (listener == null) {
            return;
        }
        if (OverlayPermissions.isGranted(context)) {
            finish().onGranted();
        } else {
            finish().onDenied();
        }
    }

    private OverlayListener finish() {
        OverlayListener current = listener;
        stop();
        return current;
    }
}
