/*
 * Builds a SystemStatus wired to the Android-backed sources, passing the Context to those that
 * need one. Each call constructs a new set of source objects.
 */
package com.taldevo.webphone.status;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.status.network.NetworkStatusReader;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.status.battery.BatteryInfoProvider;
import com.taldevo.webphone.status.cpu.CpuInfoReader;
import com.taldevo.webphone.memory.ActivityMemoryInfoProvider;
import com.taldevo.webphone.storage2.EnvironmentStorageProvider;

/**
 * Creates system status object
 */
public class SystemStatusFactory {
    public SystemStatus create(Context context) {
        // The permission checker is built from the context's feature flags and is handed only to
        // the network reader.
        PermissionChecker permissionChecker = new PermissionChecker(context, FeatureFlagsProvider.getFeatures(context));
        return new SystemStatus(
                new CpuInfoReader(),
                new ActivityMemoryInfoProvider(context),
                new EnvironmentStorageProvider(),
                new BatteryInfoProvider(context),
                new NetworkStatusReader(context,permissionChecker)
                );
    }
}
