/*
 * Declares a source of installed apps ranked by Knox CPU usage, plus a helper that fills omitted
 * arguments.
 */
package com.taldevo.diagnostics.device.cpu;

import java.util.List;

import com.taldevo.diagnostics.device.appdata.AppInfo2;
import com.taldevo.diagnostics.device.storage.SortOrder;
import org.jetbrains.annotations.NotNull;

public interface CpuUsageAppsSource {
    @NotNull
    List<AppInfo2> getKnoxMostCpuUsageApps(int count, @NotNull SortOrder sortOrder);

    public static final class Defaults {
        /**
         * Bit 2 of defaultsMask marks sortOrder as omitted, which then becomes DESC. For example,
         * mask 2 with ASC passed still uses DESC. count has no default, and a non-null superTarget
         * is rejected.
         */
        public static List getKnoxMostCpuUsageAppsWithDefaults(CpuUsageAppsSource cpuUsageAppsSource, int count, SortOrder sortOrder, int defaultsMask, Object superTarget) {
            if (superTarget != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKnoxMostCpuUsageApps");
            } else if ((defaultsMask & 2) != 0) {
                sortOrder = SortOrder.DESC;
            }
            return cpuUsageAppsSource.getKnoxMostCpuUsageApps(count, sortOrder);
        }
    }
}
