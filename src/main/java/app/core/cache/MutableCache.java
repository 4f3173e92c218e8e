package app.core.cache;

/**
 * A cache that callers read and write by key; MemoryCacheChain is the process-wide one.
 */
public interface MutableCache extends CacheLayer {
}
