/*
 * Builds a CpuInfo from the primary ABI and per-core frequencies read from Linux sysfs files under
 * /sys/devices/system/cpu. getCpuInfo first checks the GET_CPU_INFO permission and then walks
 * cores 0 to availableProcessors minus one. For each core it reads the current frequency fresh on
 * every call. The min/max range is read once and kept in cachedMinMaxFreq, so later calls reuse
 * it. Raw sysfs values are divided by 1000 and labelled MHz.
 */
package com.taldevo.diagnostics.device.cpu;

import android.os.Build;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.taldevo.diagnostics.device.DevicePermission2;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CpuInfoReader implements CpuInfoProvider {
    /**
     * Keyed by core index. Only successful range reads are stored, so a core whose range files
     * failed is retried on the next getCpuInfo call.
     */
    private final Map<Integer, Pair<CpuFrequency, CpuFrequency>> cachedMinMaxFreq;
    private final PermissionsValidator2 permissionsValidator;

    public CpuInfoReader(@NotNull PermissionsValidator2 permissionsValidator) {
        Intrinsics.checkNotNullParameter(permissionsValidator, "permissionsValidator");
        this.permissionsValidator = permissionsValidator;
        this.cachedMinMaxFreq = new LinkedHashMap();
    }

    private final String getPrimaryAbi() {
        // Android orders SUPPORTED_ABIS by preference, so index 0 is the ABI the device prefers
        // most.
        String str = Build.SUPPORTED_ABIS[0];
        Intrinsics.checkNotNullExpressionValue(str, "Build.SUPPORTED_ABIS[0]");
        return str;
    }

    @Nullable
    public final CpuFrequency readCurrentFreq(int coreNumber) {
        // This default is returned when the file is missing, unreadable or not a number, so the
        // result is 0 MHz rather than null.
        CpuFrequency cpuFrequency = new CpuFrequency(0, FrequencyUnit.MHz);
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(new StringBuilder("/sys/devices/system/cpu/cpu")
                    .append(coreNumber)
                    .append("/cpufreq/scaling_cur_freq")
                    .toString(), "r")) {
            String readLine = randomAccessFile.readLine();
            Intrinsics.checkNotNullExpressionValue(readLine, "reader.readLine()");
            // Integer division truncates, so a raw value of 1804800 becomes 1804 MHz.
            long freq = Long.parseLong(readLine) / 1000;
            cpuFrequency = new CpuFrequency(freq, FrequencyUnit.MHz);
        } catch (Exception ignored) {
        }
        return cpuFrequency;
    }

    @Nullable
    public final Pair<CpuFrequency, CpuFrequency> readFreqRange(int coreNumber) {
        String str = "/sys/devices/system/cpu/cpu" + coreNumber + "/cpufreq/cpuinfo_min_freq";
        String str2 = "/sys/devices/system/cpu/cpu" + coreNumber + "/cpufreq/cpuinfo_max_freq";
        // Both files must open and parse. If either fails, the stack trace is printed and null is
        // returned, leaving that core's min and max unset.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(str, "r");
             RandomAccessFile randomAccessFile2 = new RandomAccessFile(str2, "r")) {
            String readLine = randomAccessFile.readLine();
            Intrinsics.checkNotNullExpressionValue(readLine, "reader.readLine()");
            long parseLong = Long.parseLong(readLine) / 1000;
            String readLine2 = randomAccessFile2.readLine();
            Intrinsics.checkNotNullExpressionValue(readLine2, "reader.readLine()");
            long parseLong2 = Long.parseLong(readLine2) / 1000;
            return new Pair<>(new CpuFrequency(parseLong, FrequencyUnit.MHz), new CpuFrequency(parseLong2, FrequencyUnit.MHz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final int getCoreCount() {
        // Core indices 0 to this count minus one are used directly as the sysfs cpu numbers.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    @NotNull
    public CpuInfo getCpuInfo() {
        try {
            // The permission check runs before any device data is read.
            this.permissionsValidator.validatePermission(DevicePermission2.GET_CPU_INFO);
            String primaryAbi = getPrimaryAbi();
            int coreCount = getCoreCount();
            ArrayList arrayList = new ArrayList();
            for (int core = 0; core < coreCount; core++) {
                CpuFrequency currentFreq = readCurrentFreq(core);
                Pair<CpuFrequency, CpuFrequency> range = this.cachedMinMaxFreq.get(Integer.valueOf(core));
                CpuFrequency maxFreq = null;
                // Cache miss: the range is read from sysfs and cached only when the read
                // succeeded.
                if (range == null) {
                    range = readFreqRange(core);
                    if (range != null) {
                        this.cachedMinMaxFreq.put(Integer.valueOf(core), range);
                    } else {
                        range = null;
                    }
                }
                CpuFrequency minFreq = range != null ? range.getFirst() : null;
                if (range != null) {
                    maxFreq = range.getSecond();
                }
                // minFreq and maxFreq are both null when no range could be read for this core.
                arrayList.add(new CpuCore(currentFreq, minFreq, maxFreq));
            }
            return new CpuInfo(primaryAbi, arrayList);
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, propagates to the caller unchanged instead
            // of being wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
