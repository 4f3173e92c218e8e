/*
 * Holds a plugin created over a bound service connection together with that connection; release
 * unbinds the service only when the unbind policy agrees, then drops the connection so it is
 * unbound at most once.
 */
package com.taldevo.webphone.utils.config;

import android.content.Context;
import android.content.ServiceConnection;

import app.log.Logger;
import sdk.core.plugin.Plugin;

public class BoundPluginHandle implements PluginHandle {
    private static final String TAG = "ElevationPlugin";
    private final Plugin plugin;
    private final Context context;
    private final UnbindPolicy unbindPolicy;

    /**
     * Not final because release clears it after unbinding.
     */
    private ServiceConnection connection;

    BoundPluginHandle(
            Context context,
            Plugin plugin,
            UnbindPolicy unbindPolicy,
            ServiceConnection connection) {
        this.plugin = plugin;
        this.context = context;
        this.connection = connection;
        this.unbindPolicy = unbindPolicy;
    }

    @Override
    public synchronized void release() {
        Logger.debug(TAG, "destroy");
        // The connection is checked first, so once it has been unbound the policy is no longer
        // consulted; with ElevationPluginManager's policy, each consultation decrements its
        // reference count.
        if (connection != null && unbindPolicy.shouldUnbind()) {
            Logger.debug(TAG, "destroy - unbind connection");
            context.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
