/*
 * Shares one bound plugin service connection among callers through a reference count. allocate
 * posts to a main-looper handler, where requestPlugin counts the caller, queues its callback and
 * binds the fixed service component only for the first reference; later callers get the existing
 * plugin or wait for the bind in flight. Results from PluginServiceConnection come back through
 * bindCallback and are delivered to every queued callback, each in its own AllocatedPluginHandle.
 * Releasing a handle runs the unbind policy, which decrements the count and, at zero, clears the
 * plugin so the connection is unbound.
 */
package com.taldevo.webphone.utils.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.log.Logger;

import java.util.HashSet;

public class ElevationPluginManager {
    private static final String TAG = "ElevationPlugin";
    private static final ComponentName SERVICE_COMPONENT = new ComponentName(
            "com.taldevo.signatureplugin",
            "com.taldevo.signatureplugin.PluginService");

    private static ElevationPluginManager instance = null;

    private final Context context;
    private final Handler handler;
    /**
     * Callbacks waiting for the next dispatch, cleared after each one so every callback is
     * answered once; as a set it queues a repeated callback once, though refCount still rises for
     * each request.
     */
    private final HashSet<PluginCallback> callbacks = new HashSet<>();

    /**
     * Pending requests plus handed-out handles; a bind starts only when this goes from 0 to 1.
     */
    private int refCount = 0;
    private PluginHandle plugin = null;

    private final PluginCallback bindCallback = new PluginCallback() {
        private void handleSuccess(PluginHandle pluginHandle) {
            Logger.debug(TAG, "onSuccess binding: " + pluginHandle);
            scheduleSuccess(pluginHandle);
            // plugin is assigned after the dispatch is posted, but the dispatch runs in a later
            // handler message, so the field is already set by then.
            plugin = pluginHandle;
        }

        @Override
        public void onSuccess(PluginHandle pluginHandle) {
            handler.post(() -> handleSuccess(pluginHandle));
        }

        private void handleFailure() {
            Logger.debug(TAG, "onFailure");
            scheduleFailure();
        }

        @Override
        public void onFailure() {
            handler.post(() -> handleFailure());
        }

    };

    /**
     * Given to every connection; a true result tells BoundPluginHandle.release to unbind.
     */
    private final UnbindPolicy unbindPolicy = () -> releaseReference();

    private ElevationPluginManager(Context context) {
        // Keeps the application context, so the singleton holds no reference to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        handler = new Handler(this.context.getMainLooper());
    }


    public static synchronized ElevationPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new ElevationPluginManager(context);
        }

        return instance;
    }

    private void scheduleFailure() {
        handler.post(() -> dispatchFailure());
    }

    private void scheduleSuccess(PluginHandle plugin) {
        handler.post(() -> dispatchSuccess(plugin));
    }

    private void doAllocate(PluginCallback callback) {
        requestPlugin(callback);
    }

    private void dispatchFailure() {
        synchronized (this) {
            // A failed bind drops every reference counted so far, so the next allocate starts a
            // fresh bind.
            resetState();
        }

        for (PluginCallback callback : callbacks) {
            callback.onFailure();
        }

        callbacks.clear();
    }

    private void dispatchSuccess(PluginHandle pluginHandle) {
        for (PluginCallback callback : callbacks) {
            callback.onSuccess(new AllocatedPluginHandle(pluginHandle));
        }

        callbacks.clear();
    }

    private void requestPlugin(PluginCallback callback) {
        synchronized (this) {
            refCount++;
            callbacks.add(callback);

            // With a plugin already bound, the request is answered by a new dispatch of the same
            // handle instead of a bind.
            if (plugin != null) {
                scheduleSuccess(plugin);
                return;
            }

            // No plugin and refCount above 1 means an earlier request's bind is still pending.
            // Example: two allocate calls before the connection arrives give refCount 2, one bind,
            // and both callbacks answered by one dispatch.
            if (refCount > 1) {
                return;
            }

            // A false return means no connection will ever arrive, so failure is scheduled at
            // once.
            if (!context.bindService(
                    new Intent().setComponent(SERVICE_COMPONENT),
                    new PluginServiceConnection(context, handler, bindCallback, unbindPolicy),
                    Context.BIND_AUTO_CREATE)) {
                Logger.debug(TAG, "failed to bind plugin, callback: " + callback);
                scheduleFailure();
            }
        }
    }

    private boolean releaseReference() {
        synchronized (this) {
            refCount--;

            // Example: two handles released in turn go 2 to 1 (stay bound, return false), then 1
            // to 0 (reset, return true, unbind).
            if (refCount <= 0) {
                Logger.debug(TAG, "reference count is zero - instructing to unbind");
                resetState();
                return true;
            }
        }

        return false;
    }

    private void resetState() {
        refCount = 0;
        plugin = null;
    }

    public void allocate(PluginCallback callback) {
        Logger.debug(TAG, "allocate, callback: " + callback);
        handler.post(() -> doAllocate(callback));
    }

    public boolean isConnected() {
        synchronized (this) {
            return plugin != null;
        }
    }

    public boolean isInstalled() {
        // True only when exactly one service resolves for the component.
        return context.getPackageManager().queryIntentServices(new Intent().setComponent(SERVICE_COMPONENT), 0).size() == 1;
    }

    /**
     * Synchronous variant: counts and wraps the plugin only if one is already bound, otherwise
     * returns null without starting a bind.
     */
    public PluginHandle tryAllocate() {
        Logger.debug(TAG, "tryAllocate");
        synchronized (this) {
            if (plugin == null) {
                return null;
            }

            refCount++;
            return new AllocatedPluginHandle(plugin);
        }
    }
}
