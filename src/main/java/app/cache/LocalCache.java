/*
 * Holds cached Parcelable values in a synchronized in-process map and exposes them through an
 * ICache Stub returned by getBinder, so other processes can read and write them over Binder. Each
 * value travels inside a Bundle under an entry named by the key itself.
 */
package app.cache;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcelable;

import app.log.Logger;
import app.core.platform.services.BinderProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalCache implements BinderProvider {
    private static final String tag = "b";

    private Map<String, Parcelable> cache = Collections.synchronizedMap(new HashMap<>());

    private ICache.Stub stub = new ICache.Stub() {

        @Override
        public boolean contains(String key) {
            Logger.debug(tag, "contains: " + key);
            return cache.containsKey(key);
        }

        @Override
        public void put(String key, Bundle value) {
            Logger.debug(tag, "put: " + key);
            // The Bundle needs this app's class loader to rebuild app-defined Parcelable classes
            // before getParcelable pulls out the entry named by the key.
            value.setClassLoader(LocalCache.class.getClassLoader());
            cache.put(key, value.getParcelable(key));
        }

        @Override
        public Bundle get(String key) {
            Bundle bundle = new Bundle();
            Logger.debug(tag, "get: " + key);
            // A missing key yields a Bundle whose entry is null, not a null Bundle.
            bundle.putParcelable(key, cache.get(key));
            return bundle;
        }
    };

    @Override
    public IInterface getBinder() {
        return stub;
    }
}
