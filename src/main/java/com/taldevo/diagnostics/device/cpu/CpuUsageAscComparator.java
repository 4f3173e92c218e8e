/*
 * Orders AppInfo2 elements by CPU usage from lowest to highest. compareValues places null usage
 * first, and a non-AppInfo2 element throws ClassCastException.
 */
package com.taldevo.diagnostics.device.cpu;

import java.util.Comparator;

import com.taldevo.diagnostics.device.appdata.AppInfo2;

public final class CpuUsageAscComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((AppInfo2) a).getCpuUsage(), ((AppInfo2) b).getCpuUsage());
    }
}
