package com.taldevo.webphone.utils.units;

/**
 * A memory size in bytes; a megabyte counts 1024 * 1024 bytes.
 */
public final class MemoryUnit {
    private static final double BYTES_IN_MB = 1024 * 1024;

    private final long bytes;

    public MemoryUnit(long bytes) {
        this.bytes = bytes;
    }

    public double toMegaBytes() {
        return bytes / BYTES_IN_MB;
    }
}
