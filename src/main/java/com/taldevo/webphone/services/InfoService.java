/*
 * Answers device-information RPCs: battery level and health, CPU cores and temperature, RAM
 * totals, storage volumes, and identity strings such as manufacturer, model, name, theme and OS
 * version. Each method posts its work to a Handler on the given Looper and replies through done on
 * that thread. Values are read from the injected SystemStatus or from DeviceInfo's static helpers.
 * None of these methods marks the controller failed. start completes immediately and stop does
 * nothing.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.info.BatteryInfoResponse;
import com.taldevo.proto.rpc.services.info.CoreInfo;
import com.taldevo.proto.rpc.services.info.CpuInfoResponse;
import com.taldevo.proto.rpc.services.info.DeviceInfomation;
import com.taldevo.proto.rpc.services.info.Info;
import com.taldevo.proto.rpc.services.info.RamInfoResponse;
import com.taldevo.proto.rpc.services.info.StorageInfo;
import com.taldevo.proto.rpc.services.info.StorageInfoResponse;
import com.taldevo.proto.rpc.services.info.StorageType;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.status.battery.BatteryInfo;
import com.taldevo.webphone.status.battery.BatteryInfoProvider;
import com.taldevo.webphone.status.cpu.CpuCoreInfo;
import com.taldevo.webphone.memory.MemoryInfo;
import com.taldevo.webphone.status.storage.StorageVolumeInfo;
import com.taldevo.webphone.utils.DeviceInfo;

import app.log.Logger;

import java.util.List;

public class InfoService extends Info implements ServiceHost {
    private static final String TAG = "t6";
    private final SystemStatus systemInfoProvider;
    private final Context context;
    private final Handler handler;

    public InfoService(
        Context context,
        SystemStatus systemInfoProvider,
        Looper looper
    ) {
        // Kept as passed; used only for the Bluetooth name and theme lookups in
        // getDeviceInformation.
        this.context = context;
        this.systemInfoProvider = systemInfoProvider;
        this.handler = new Handler(looper);
    }

    @Override
    public void start(StartCallback callback) {
        callback.onStarted();
    }

    @Override
    public void stop() {
    }


    @Override
    public void getBattery(
        RpcController controller,
        Empty request,
        RpcCallback<BatteryInfoResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getBattery start");
            BatteryInfo batteryInfo = systemInfoProvider.getBatteryInfo();
            BatteryInfoResponse.Builder response = BatteryInfoResponse.newBuilder();
            response.setLevel(batteryInfo.getLevel());
            // BatteryInfoProvider.toBatteryHealth converts the health value into the RPC enum; the
            // level is copied unchanged.
            response.setHealth(BatteryInfoProvider.toBatteryHealth(batteryInfo.getHealth()));
            done.run(response.build());
            Logger.debug(TAG, "getBattery end");
        });
    }

    @Override
    public void getCpu(
        RpcController controller,
        Empty request,
        RpcCallback<CpuInfoResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getCpu start");
            CpuInfoResponse.Builder response = CpuInfoResponse.newBuilder();
            // Adds one CoreInfo per core from getCpuCores, each with its current, min and max
            // frequency.
            for (CpuCoreInfo core : systemInfoProvider.getCpuCores()) {
                response.addCureInfos(
                    CoreInfo.newBuilder()
                        .setCurrentFrequency(core.getCurrentFreq())
                        .setMinFrequency(core.getMinFreq())
                        .setMaxFrequency(core.getMaxFreq())
                );
            }
            // The core count comes from a separate getCpuCount call and is not computed from the
            // list above.
            response.setCoresNum(systemInfoProvider.getCpuCount());
            response.setTemperature(systemInfoProvider.getCpuTemperature());
            done.run(response.build());
            Logger.debug(TAG, "getCpu end");
        });
    }


    @Override
    public void getDeviceInformation(
        RpcController controller,
        Empty request,
        RpcCallback<DeviceInfomation> done
    ) {
        // Logged when the request arrives, before posting, whereas the other methods log inside
        // the posted task.
        Logger.debug(TAG, "getDeviceInformation");
        handler.post(() -> {
            DeviceInfomation.Builder response = DeviceInfomation.newBuilder()
                .setManufacturer(DeviceInfo.getBrand())
                .setModel(DeviceInfo.getModel())
                .setName(DeviceInfo.getBluetoothName(context))
                .setTheme(DeviceInfo.getThemeType(context))
                .setOsVersion(DeviceInfo.getOsVersion());
            done.run(response.build());
        });
    }

    @Override
    public void getRam(
        RpcController controller,
        Empty request,
        RpcCallback<RamInfoResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getRam start");
            MemoryInfo memoryInfo = systemInfoProvider.getMemoryInfo();
            RamInfoResponse.Builder response = RamInfoResponse.newBuilder();
            // Total and available memory are copied as reported, with no unit conversion here.
            response.setTotal(memoryInfo.getTotalMemory());
            response.setAvailable(memoryInfo.getAvailableMemory());
            done.run(response.build());
            Logger.debug(TAG, "getRam end");
        });
    }

    @Override
    public void getStorage(
        RpcController controller,
        Empty request,
        RpcCallback<StorageInfoResponse> done
    ) {
        handler.post(() -> {
            Logger.debug(TAG, "getStorage start");
            // One StorageInfo is added per volume returned by getStorageVolumes.
            List<StorageVolumeInfo> storageVolumes = systemInfoProvider.getStorageVolumes();
            StorageInfoResponse.Builder response = StorageInfoResponse.newBuilder();
            for (StorageVolumeInfo storageVolume : storageVolumes) {
                // Any type other than TYPE_INTERNAL maps to EXTERNAL. For example, an internal
                // volume plus an SD card gives one INTERNAL and one EXTERNAL entry, each with its
                // total and usable space.
                response.addStorageInfos(
                    StorageInfo.newBuilder()
                        .setType(storageVolume.getType() == StorageVolumeInfo.TYPE_INTERNAL
                                ? StorageType.INTERNAL
                                : StorageType.EXTERNAL
                        )
                        .setTotal(storageVolume.getTotalSpace())
                        .setAvailable(storageVolume.getUsableSpace())
                );
            }
            // Equals the number of volumes, 2 in that example; an empty list yields 0 and no
            // entries.
            response.setTotalResults(storageVolumes.size());


            done.run(response.build());
            Logger.debug(TAG, "getStorage end");
        });
    }
}
