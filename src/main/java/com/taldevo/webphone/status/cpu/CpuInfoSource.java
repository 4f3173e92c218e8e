package com.taldevo.webphone.status.cpu;

import java.util.List;

/**
 * Collects info about current CPU state
 */
public interface CpuInfoSource {
    /**
     * SystemStatus treats a null list from getCpuCores as empty.
     */
    List<CpuCoreInfo> getCpuCores();
    float getTemperature();
    int getCpuCount();
}
