/*
 * Checks that SystemStatus, built from the real providers under Robolectric, reports RAM exactly
 * as the shadowed ActivityManager states it and lists the internal volume first, with a total
 * above zero and no more usable space than total.
 */
package com.taldevo.webphone.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.taldevo.webphone.memory.ActivityMemoryInfoProvider;
import com.taldevo.webphone.status.battery.BatteryInfoProvider;
import com.taldevo.webphone.status.cpu.CpuInfoReader;
import com.taldevo.webphone.status.storage.StorageVolumeInfo;
import com.taldevo.webphone.storage2.EnvironmentStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemStatusTest {

    @Test
    public void reportsRamFromActivityManagerAndTheInternalVolumeFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.totalMem = 8_000_000_000L;
        ram.availMem = 3_000_000_000L;
        // The shadow hands these two figures to the same context that ActivityMemoryInfoProvider
        // reads, so the assertions below expect 8 000 000 000 and 3 000 000 000 unchanged.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        // The data directory is created before the status is built, since the internal volume read
        // from it must show a positive total.
        Environment.getDataDirectory().mkdirs();
        // The last supplier yields null, and nothing below depends on it.
        SystemStatus status = new SystemStatus(new CpuInfoReader(), new ActivityMemoryInfoProvider(context),
            new EnvironmentStorageProvider(), new BatteryInfoProvider(context), () -> null);

        assertEquals(8_000_000_000L, status.getMemoryInfo().getTotalMemory());
        assertEquals(3_000_000_000L, status.getMemoryInfo().getAvailableMemory());
        List<StorageVolumeInfo> volumes = status.getStorageVolumes();
        StorageVolumeInfo internal = volumes.get(0);
        assertEquals(StorageVolumeInfo.TYPE_INTERNAL, internal.getType());
        assertTrue(internal.getTotalSpace() > 0);
        assertTrue(internal.getUsableSpace() <= internal.getTotalSpace());
    }
}
