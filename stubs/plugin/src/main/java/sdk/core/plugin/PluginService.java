/*
 * Stand-in for the elevation plugin app's service interface (see Plugin). Only the plugin app
 * implements it; the app gets it from the binder that binding to that app's service returns.
 */
package sdk.core.plugin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The plugin app's bound service: hands out a Plugin per client token.
 */
public interface PluginService extends IInterface {
    Plugin createPlugin(IBinder clientToken) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "sdk.core.plugin.PluginService";

        private Stub() {
        }

        /**
         * The service behind the binder, when it lives in this process. The plugin's remote
         * protocol is the plugin app's own and is not rebuilt here, so a remote binder gives a
         * RemoteException, which callers treat as "no plugin".
         */
        public static PluginService asPluginService(IBinder binder) throws RemoteException {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PluginService) {
                return (PluginService) local;
            }
            throw new RemoteException("elevation plugin not available");
        }
    }
}
