/*
 * Holds one core's index and its current, minimum and maximum frequency, fixed at construction.
 * CpuInfoReader fills the frequencies in MHz, or with 0 or -1 when a file gives no positive
 * number. The constructor takes the current frequency before the minimum and maximum.
 */
package com.taldevo.webphone.status.cpu;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Describes CPU core info
 */
public class CpuCoreInfo {
    private int id;
    private float currentFreq;
    private float minFreq;
    private float maxFreq;

    public CpuCoreInfo(int id, float curFreq, float minFreq, float maxFreq) {
        this.id = id;
        this.currentFreq = curFreq;
        this.minFreq = minFreq;
        this.maxFreq = maxFreq;
    }

    public int getId() {
        return id;
    }

    public float getCurrentFreq() {
        return currentFreq;
    }

    public float getMaxFreq() {
        return maxFreq;
    }

    public float getMinFreq() {
        return minFreq;
    }

    @Override
    @NonNull
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
