/*
 * Builds a new JSON object on each toJson call by reading each system status getter once. The cpu
 * object and the storage array are always written. Memory, battery and network are written only
 * when their getters return non-null. A JSONException from any put reaches the caller, and no
 * partial report is returned.
 */
package com.taldevo.webphone.systeminfo;

import com.taldevo.webphone.memory.MemoryInfo;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.status.battery.BatteryInfo;
import com.taldevo.webphone.status.cpu.CpuCoreInfo;
import com.taldevo.webphone.status.network.NetworkStatusSource;
import com.taldevo.webphone.status.storage.StorageVolumeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The diagnostics that a support session asks for: CPU, memory, battery, network and storage, read
 * from the system status when toJson is called.
 */
public class SystemInfoReport {
    private final SystemStatus status;

    public SystemInfoReport(SystemStatus status) {
        this.status = status;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject cpu = new JSONObject();
        cpu.put("count", status.getCpuCount());
        cpu.put("temperature", status.getCpuTemperature());
        JSONArray cores = new JSONArray();
        // Cores are written in the order getCpuCores returns them, and an empty list gives an
        // empty array.
        for (CpuCoreInfo core : status.getCpuCores()) {
            cores.put(new JSONObject()
                    .put("id", core.getId())
                    .put("currentFreq", core.getCurrentFreq())
                    .put("minFreq", core.getMinFreq())
                    .put("maxFreq", core.getMaxFreq()));
        }
        cpu.put("cores", cores);

        JSONObject report = new JSONObject();
        report.put("cpu", cpu);
        MemoryInfo memory = status.getMemoryInfo();
        // Missing sections are left out instead of written as null, so a reader must test for the
        // key.
        if (memory != null) {
            report.put("memory", new JSONObject()
                    .put("total", memory.getTotalMemory())
                    .put("available", memory.getAvailableMemory()));
        }
        BatteryInfo battery = status.getBatteryInfo();
        if (battery != null) {
            report.put("battery", new JSONObject()
                    .put("level", battery.getLevel())
                    .put("health", battery.getHealth()));
        }
        NetworkStatusSource.NetworkSnapshot network = status.getNetworkStatus();
        if (network != null) {
            report.put("network", new JSONObject()
                    .put("connected", network.isConnected())
                    .put("transport", network.getTransport())
                    .put("dataNetworkType", network.getDataNetworkType()));
        }
        // Always present, even when there are no volumes, in which case it is an empty array.
        JSONArray storage = new JSONArray();
        for (StorageVolumeInfo volume : status.getStorageVolumes()) {
            storage.put(new JSONObject()
                    .put("type", volume.getType() == StorageVolumeInfo.TYPE_EXTERNAL ? "external" : "internal")
                    .put("total", volume.getTotalSpace())
                    .put("usable", volume.getUsableSpace()));
        }
        report.put("storage", storage);
        return report;
    }
}
