package com.taldevo.webphone.permissions;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import app.log.Logger;
import app.permissions.PermissionManager;
import com.taldevo.webphone.core.util.locator.ServiceLocator;

/**
 * Utility glue code for embedding a `PermissionManager`.
 */
public class PermissionManagerGlue {

    private final static String logTag = "PermissionManagerGlue";

    public static String ACTION_PERMISSIONS_CHANGED = "com.taldevo.webphone.permissions.action.PERMISSIONS_CHANGED";
    public static String EXTRA_FEATURE = "com.taldevo.webphone.permissions.extra.FEATURE";
    public static String EXTRA_GRANTED_STATE = "com.taldevo.webphone.permissions.extra.GRANTED_STATE";

    /**
     * Serializes init and shutdown so only one manager is registered at a time.
     */
    private static final Object lock = new Object();

    /**
     * Call back class handling initialization state.
     */
    public interface GlueInitCallback {
        /**
         * Called when the glue methods have initialized correctly for the caller to perform further
         * initialization.
         *
         * @param permissionManager A ready `PermissionManager`.
         */
        void onInitialized(PermissionManager permissionManager, Looper permissionsLooper);
    }

    private static PermissionManager.PermissionChangeListener createFeatureListener(Context context) {
        // Turns each feature change into an app-private broadcast, then calls completed so the
        // manager can go on.
        return (feature, state, completed) -> {
            Intent intent = new Intent(PermissionManagerGlue.ACTION_PERMISSIONS_CHANGED);
            intent.putExtra(PermissionManagerGlue.EXTRA_FEATURE, feature);
            // Sent as the enum name string, e.g. "Granted".
            intent.putExtra(PermissionManagerGlue.EXTRA_GRANTED_STATE, state.grantState.name());
            intent.setPackage(context.getPackageName());
            Logger.debug(logTag, "listener: Sending broadcast for feature " + feature + ", state=" + state.grantState.name());
            context.sendBroadcast(intent, PermissionUtils.getBroadcastPermission(context));
            completed.call();
        };
    }

    /**
     * Initialize the permission manager for this application. Creates a permissions management thread
     * and registers a feature listener. Once done - calls `callback`.
     *
     * @param callback Initialization completed callback.
     * @param context Application context.
     */
    public static void init(PermissionManagerGlue.GlueInitCallback callback, Context context) {
        synchronized (lock) {
            // The previous manager is torn down before a new one is made, under the same lock.
            shutdown();

            // Each init starts a new thread. Its looper runs the manager and is handed to the
            // callback for the permissions.
            HandlerThread permissionsThread = new HandlerThread(PermissionManagerGlue.class.getSimpleName());
            permissionsThread.start();

            PermissionManager permissionManager = new PermissionManager(permissionsThread.getLooper());
            permissionManager.addListener(PermissionManagerGlue.createFeatureListener(context), PermissionManager.ListenerPriority.High);
            ServiceLocator.getInstance().register(PermissionManager.class, permissionManager);
            // Runs while the lock is held, so a shutdown from another thread waits until this
            // returns.
            callback.onInitialized(permissionManager, permissionsThread.getLooper());
        }
    }

    /**
     * Shut down the permission manager in the application.
     */
    public static void shutdown() {
        synchronized (lock) {
            PermissionManager permissionManager = ServiceLocator.getInstance().get(PermissionManager.class);
            // Nothing registered means there is nothing to tear down.
            if (permissionManager != null) {
                permissionManager.teardown();
                // Remove permissions manager from the service locator since it's no longer valid.
                ServiceLocator.getInstance().register(PermissionManager.class, null);
            }
        }
    }
}
