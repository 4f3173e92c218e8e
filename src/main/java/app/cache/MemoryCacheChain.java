/*
 * Keeps a process-wide, two-level cache: a local map checked first, then an ordered list of added
 * layers. Writes go to the map and to every layer. Reads that miss the map take the value from the
 * first layer holding the key and copy it back to the map and all layers. getInstance creates the
 * single instance on first use and returns that same one on each later call.
 */
package app.cache;

import android.os.Parcelable;

import app.core.cache.CacheLayer;
import app.core.cache.MutableCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemoryCacheChain implements MutableCache {
    /**
     * volatile pairs with the double-checked lock in getInstance so another thread never sees a
     * partly built instance.
     */
    private static volatile MemoryCacheChain instance;
    private Map<String, Parcelable> memory = new HashMap();
    private List<CacheLayer> layers = new ArrayList();

    private MemoryCacheChain() {
    }

    // Returns the value from the first layer that holds the key.
    private Parcelable lookupLayers(String key) {
        Iterator iterator = this.layers.iterator();

        CacheLayer layer;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            layer = (CacheLayer) iterator.next();
        } while (!layer.contains(key));

        return layer.get(key);
    }

    public static MemoryCacheChain getInstance() {
        if (instance == null) {
            synchronized (MemoryCacheChain.class) {
                if (instance == null) {
                    instance = new MemoryCacheChain();
                }
            }
        }

        return instance;
    }

    public boolean contains(String key) {
        // containsKey is used, so a key stored with a null value counts as present without the
        // layers being asked.
        if (this.memory.containsKey(key)) {
            return true;
        } else {
            Iterator iterator = this.layers.iterator();

            CacheLayer layer;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                layer = (CacheLayer) iterator.next();
            } while (!layer.contains(key));

            return true;
        }
    }

    public void put(String key, Parcelable value) {
        this.memory.put(key, value);
        Iterator iterator = this.layers.iterator();

        while (iterator.hasNext()) {
            CacheLayer layer = (CacheLayer) iterator.next();
            layer.put(key, value);
        }

    }

    public void clear() {
        this.memory.clear();
        // Layers are removed along with the entries, so addLayer must be called again before any
        // layer is consulted.
        layers.clear();
    }

    public void addLayer(CacheLayer layer) {
        this.layers.add(layer);
    }

    public Parcelable get(String key) {
        if (this.memory.containsKey(key)) {
            return this.memory.get(key);
        } else {
            // A value found in a layer is stored in memory and written to every layer.
            Parcelable result = this.lookupLayers(key);
            // For layers A then B with the key only in B, the value comes from B and is then put
            // into the map, into A and back into B.
            if (result != null) {
                this.put(key, result);
            }

            return result;
        }
    }
}
