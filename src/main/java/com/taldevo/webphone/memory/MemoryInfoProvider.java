/*
 * Supplies the device's current total and available RAM as a MemoryInfo.
 */
package com.taldevo.webphone.memory;

public interface MemoryInfoProvider {
    MemoryInfo getMemoryInfo();
}
