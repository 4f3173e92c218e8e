package com.taldevo.diagnostics.device.appdata;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An app's storage in bytes.
 */
public final class AppStorageInfo {
    private final long appBytes;
    private final long cacheBytes;
    private final long dataBytes;

    public AppStorageInfo(long appBytes, long cacheBytes, long dataBytes) {
        this.appBytes = appBytes;
        this.cacheBytes = cacheBytes;
        this.dataBytes = dataBytes;
    }

    // Bits 1, 2 and 4 of the mask mean appBytes, cacheBytes and dataBytes were not given and are 0.
    public AppStorageInfo(long appBytes, long cacheBytes, long dataBytes, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : appBytes, (mask & 2) != 0 ? 0 : cacheBytes, (mask & 4) != 0 ? 0 : dataBytes);
    }

    public final long getTotalBytes() {
        return this.appBytes + this.cacheBytes + this.dataBytes;
    }
}
