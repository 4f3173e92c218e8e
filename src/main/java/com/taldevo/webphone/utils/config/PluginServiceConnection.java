/*
 * Connects to the plugin service and turns the delivered binder into a Plugin. Each connection
 * event is posted to the given handler; handleConnected asks the remote PluginService to create a
 * plugin and reports a BoundPluginHandle that carries this connection, or reports failure when the
 * remote call throws.
 */
package com.taldevo.webphone.utils.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.Logger;
import sdk.core.plugin.Plugin;
import sdk.core.plugin.PluginService;

class PluginServiceConnection implements ServiceConnection {
    private static final String TAG = "PluginServiceConnection";
    private final Context context;
    private final Handler handler;
    private final PluginCallback callback;
    private final UnbindPolicy unbindPolicy;

    PluginServiceConnection(Context context,
                            Handler handler,
                            PluginCallback callback,
                            UnbindPolicy unbindPolicy) {
        Logger.debug(TAG, "PluginServiceConnection");
        this.handler = handler;
        this.callback = callback;
        this.context = context;
        this.unbindPolicy = unbindPolicy;
    }

    private void handleConnected(ComponentName componentName, IBinder iBinder) {
        Logger.debug(TAG, "onServiceConnected component: " + componentName + " binder: " + iBinder + " callback: " + callback);
        Plugin plugin = null;

        try {
            // createPlugin is a remote call given a fresh local Binder; a RemoteException ends the
            // attempt with onFailure and no handle.
            plugin = PluginService.Stub.asPluginService(iBinder).createPlugin(new Binder());
        } catch (RemoteException e) {
            callback.onFailure();
            return;
        }

        // Passing this connection lets BoundPluginHandle.release later unbind the very object that
        // was bound.
        callback.onSuccess(new BoundPluginHandle(context, plugin, unbindPolicy, PluginServiceConnection.this));
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Plugin creation is deferred to a later message on the handler's thread instead of
        // running inside the system callback.
        handler.post(() -> handleConnected(componentName, iBinder));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Disconnection is only logged: no callback fires, and any handle already issued is kept.
        handler.post(() -> Logger.debug(TAG, "onServiceDisconnected component: " + componentName));
    }
}
