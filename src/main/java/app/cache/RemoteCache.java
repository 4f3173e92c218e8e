/*
 * Serves as a cache layer backed by an ICache service in another process. connect starts a bind,
 * and once the binder arrives a proxy for it is stored. Until then each call finds no service, so
 * contains returns false, get returns null and put does nothing. Each value is wrapped in a Bundle
 * under an entry named by the key, and a RemoteException is printed and treated as a miss.
 */
package app.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import app.core.cache.CacheLayer;
import app.log.Logger;
import app.core.platform.services.ServiceConnector;

public class RemoteCache implements CacheLayer {
    private static final String tag = "e";
    private ICache service;

    public RemoteCache() {
    }

    private void onBinderReceived(IBinder binder) {
        Logger.debug(tag, "received binder");
        // asInterface returns the service object itself when it runs in this process, otherwise a
        // Proxy.
        this.service = ICache.Stub.asInterface(binder);
    }

    private boolean isDisconnected() {
        if (this.service == null) {
            Logger.debug(tag, "connection to service is null");
            return true;
        } else {
            return false;
        }
    }

    public boolean contains(String key) {
        Logger.debug(tag, "contains: " + key);
        if (this.isDisconnected()) {
            return false;
        } else {
            try {
                return this.service.contains(key);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void put(String key, Parcelable value) {
        Logger.debug(tag, "put: " + key);
        if (!this.isDisconnected()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(key, value);

            try {
                this.service.put(key, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void connect(Context context, String target) {
        Logger.debug(tag, "start bind to: " + target);
        ServiceConnector connector = new ServiceConnector(target);
        // Binding completes later through this callback, so calls made right after connect may
        // still find no service.
        connector.bind(context, (binder) -> this.onBinderReceived(binder));
    }

    public Parcelable get(String potentialCachedValue) {
        Logger.debug(tag, "get: " + potentialCachedValue);
        if (this.isDisconnected()) {
            return null;
        } else {
            Bundle response = null;

            try {
                response = this.service.get(potentialCachedValue);
                // The class loader is set before getParcelable so app-defined Parcelable classes
                // in the reply can be rebuilt.
                response.setClassLoader(RemoteCache.class.getClassLoader());
                return response.getParcelable(potentialCachedValue);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
