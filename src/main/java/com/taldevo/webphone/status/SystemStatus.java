/*
 * Gathers CPU, memory, storage, battery and network readings behind one object by forwarding each
 * getter to the source passed to the constructor. Nothing is cached here, so every call goes back
 * to the source and reflects its current state. The two list getters turn a null from their source
 * into an empty list, so callers can iterate without a null check. The other getters return the
 * source's result as it is.
 */
package com.taldevo.webphone.status;

import com.taldevo.webphone.memory.MemoryInfo;
import com.taldevo.webphone.memory.MemoryInfoProvider;
import com.taldevo.webphone.status.network.NetworkStatusSource;
import com.taldevo.webphone.status.battery.BatteryInfo;
import com.taldevo.webphone.status.battery.BatteryInfoSource;
import com.taldevo.webphone.status.cpu.CpuCoreInfo;
import com.taldevo.webphone.status.cpu.CpuInfoSource;
import com.taldevo.webphone.status.storage.StorageVolumeInfo;
import com.taldevo.webphone.storage2.StorageVolumeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all available system status info
 *
 */
public class SystemStatus {
    // input
    private CpuInfoSource cpuInfo;
    private MemoryInfoProvider memoryInfo;
    /**
     * Supplies storage volumes, which getStorageVolumes() returns.
     */
    private StorageVolumeProvider storageInfo;
    private BatteryInfoSource batteryInfo;
    /**
     * Supplies network snapshots, which getNetworkStatus() returns.
     */
    private NetworkStatusSource networkInfo;

    /**
     * Sources are stored without checks, so a null one only fails when its getter is first called.
     */
    public SystemStatus(CpuInfoSource  cpu,
                        MemoryInfoProvider memory,
                        StorageVolumeProvider storage,
                        BatteryInfoSource battery,
                        NetworkStatusSource network) {
        cpuInfo = cpu;
        memoryInfo =  memory;
        storageInfo = storage;
        batteryInfo = battery;
        networkInfo = network;
    }

    public BatteryInfo getBatteryInfo() {
        return batteryInfo.getBatteryInfo();
    }

    public NetworkStatusSource.NetworkSnapshot getNetworkStatus() {
        return networkInfo.getStatus();
    }

    public List<CpuCoreInfo> getCpuCores() {
        List<CpuCoreInfo> cores = cpuInfo.getCpuCores();
        // A fresh ArrayList is returned on null, so adding to it never touches the source.
        return cores == null ? new ArrayList<>() : cores;
    }

    public float getCpuTemperature() {
        return cpuInfo.getTemperature();
    }

    public int getCpuCount() {
        return cpuInfo.getCpuCount();
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo.getMemoryInfo();
    }
    public List<StorageVolumeInfo> getStorageVolumes() {
        List<StorageVolumeInfo> volumes = storageInfo.getStorageVolumes();
        return volumes == null ? new ArrayList<>() : volumes;
    }
}
