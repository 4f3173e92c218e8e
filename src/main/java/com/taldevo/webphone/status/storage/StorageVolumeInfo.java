/*
 * An immutable value holder. The sizes are stored as passed, with no check or unit change, and any
 * type value is accepted; the report maps only TYPE_EXTERNAL to "external".
 */
package com.taldevo.webphone.status.storage;

/**
 * One storage volume's size in bytes; type is TYPE_INTERNAL or TYPE_EXTERNAL.
 */
public class StorageVolumeInfo {
    public static final int TYPE_INTERNAL = 1;
    public static final int TYPE_EXTERNAL = 2;

    private final int type;
    private final long totalSpace;
    private final long usableSpace;

    public StorageVolumeInfo(int type, long totalSpace, long usableSpace) {
        this.type = type;
        this.totalSpace = totalSpace;
        this.usableSpace = usableSpace;
    }

    public int getType() {
        return type;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getUsableSpace() {
        return usableSpace;
    }
}
