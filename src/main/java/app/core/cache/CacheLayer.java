package app.core.cache;

import android.os.Parcelable;

/**
 * One store in a cache chain: MemoryCacheChain asks its layers in order and writes to all of them.
 */
public interface CacheLayer {
    boolean contains(String key);

    Parcelable get(String key);

    void put(String key, Parcelable value);
}
