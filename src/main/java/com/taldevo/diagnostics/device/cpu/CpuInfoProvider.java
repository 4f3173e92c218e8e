/*
 * Declares one operation that returns a non-null CpuInfo snapshot of the processor.
 */
package com.taldevo.diagnostics.device.cpu;

import org.jetbrains.annotations.NotNull;

public interface CpuInfoProvider {

    /**
     * Fetches CPU information.
     */
    @NotNull
    CpuInfo getCpuInfo();
}
