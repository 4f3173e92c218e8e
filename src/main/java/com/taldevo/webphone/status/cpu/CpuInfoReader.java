/*
 * Reports the CPU core count, per-core frequencies and a temperature by reading single numbers
 * from Linux sysfs files. The core count comes from the runtime and is cached. Per-core minimum
 * and maximum frequencies are read once, on the first getCpuCores call, while the current
 * frequency is read again on every call. Every read goes through readSysValue, which yields -1 on
 * failure. The conversions pass zero or negative values through unchanged, so callers see -1
 * rather than an exception.
 */
package com.taldevo.webphone.status.cpu;

import android.annotation.SuppressLint;

import app.core.io.IoUtils;
import app.log.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads information about phone hardware directly from system files
 */
@SuppressLint("DefaultLocale")
public class CpuInfoReader implements CpuInfoSource {
    private static final String TAG = "c";

    private static final String CPU_MIN_FREQ_PATH = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq";
    private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
    private static final String CPU_CUR_FREQ_PATH = "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq";
    private static final String TEMP_PATH         = "/sys/devices/virtual/thermal/thermal_zone0/temp";

    private int cpuCount = 0;
    /**
     * Cached cores keep their minimum and maximum frequencies. Their current-frequency values go
     * stale, so getCpuCores builds new objects with fresh reads.
     */
    private List<CpuCoreInfo> cores = new ArrayList<>();


    private void collectCores() {
        for (int i = 0; i < getCpuCount(); i++) {
            float minFreq = readMinFreq(i);
            float maxFreq = readMaxFreq(i);
            float curFreq = readCurFreq(i);

            CpuCoreInfo core = new CpuCoreInfo(i, curFreq, minFreq, maxFreq);
            cores.add(core);
        }
    }

    /**
     * Parses the file's first line as a long. A missing file, an empty file (readLine gives null,
     * which parseLong rejects) or non-numeric text logs an error and returns -1.
     */
    private long readSysValue(String path) {
        long value = -1L;
        RandomAccessFile reader = null;
        String line = null;

        try {
            reader = new RandomAccessFile(path, "r");
            line = reader.readLine();
            value = Long.parseLong(line);
            reader.close();
        } catch (IOException e) {
            Logger.error(TAG, "can't read file: " + path + ", " + e.getMessage());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "invalid cpu info: " + line + ", " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return value;
    }

    @Override
    public int getCpuCount() {
        if (cpuCount <= 0) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }

        return cpuCount;
    }

    @Override
    public List<CpuCoreInfo> getCpuCores() {
        // An empty list is the only "not yet collected" signal. collectCores appends, so running
        // it again would duplicate every core.
        if (cores.isEmpty()) {
            collectCores();
        }

        List<CpuCoreInfo> cores2 = new ArrayList<>();

        for (CpuCoreInfo core : cores) {
            CpuCoreInfo newCore = new CpuCoreInfo(core.getId(), readCurFreq(core.getId()), core.getMinFreq(), core.getMaxFreq());
            cores2.add(newCore);
        }


        return cores2;
    }

    float readCurFreq(int cpuNum) {
        String path = String.format(CPU_CUR_FREQ_PATH, cpuNum);
        long value = readSysValue(path);

        // Positive readings are divided by 1000, so 1800000 becomes 1800.0; 0 or -1 is returned as
        // is.
        return value > 0 ? (float)value/1000 : value; //MHz
    }

    float readMaxFreq(int cpuNum) {
        String path = String.format(CPU_MAX_FREQ_PATH, cpuNum);
        long value = readSysValue(path);

        return value > 0 ? (float)value/1000 : value; //MHz
    }

    float readMinFreq(int cpuNum) {
        String path = String.format(CPU_MIN_FREQ_PATH, cpuNum);
        long value = readSysValue(path);

        return value > 0 ? (float)value/1000 : value; //MHz
    }

    @Override
    public float getTemperature() {
        long value = readSysValue(TEMP_PATH);

        // The same scaling applies here: a reading of 45000 becomes 45.0.
        return value > 0 ? (float)value/1000 : value; //Celsius
    }
}
