package com.taldevo.webphone.memory;

/**
 * The device's RAM in bytes: the total the kernel can use and what is available now.
 */
public class MemoryInfo {
    private final long totalMemory;
    private final long availableMemory;

    public MemoryInfo(long totalMemory, long availableMemory) {
        this.totalMemory = totalMemory;
        this.availableMemory = availableMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getAvailableMemory() {
        return availableMemory;
    }
}
