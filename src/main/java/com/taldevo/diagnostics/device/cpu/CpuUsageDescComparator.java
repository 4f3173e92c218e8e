/*
 * Orders AppInfo2 elements by CPU usage from highest to lowest by swapping the compareValues
 * arguments, which places any null usage last.
 */
package com.taldevo.diagnostics.device.cpu;

import java.util.Comparator;

import com.taldevo.diagnostics.device.appdata.AppInfo2;

public final class CpuUsageDescComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((AppInfo2) b).getCpuUsage(), ((AppInfo2) a).getCpuUsage());
    }
}
