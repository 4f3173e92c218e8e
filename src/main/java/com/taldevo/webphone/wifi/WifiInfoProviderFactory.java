/*
 * Builds Wi-Fi name sources: each createProvider call wraps a new DeviceWriter on the given looper
 * in a new RemoteWifiInfoProvider, while INSTANCE is the only factory object.
 */
package com.taldevo.webphone.wifi;

import android.os.Looper;

import com.taldevo.webphone.sources.StringListSource;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton factory for the remote Wi-Fi info provider.
 */
public final class WifiInfoProviderFactory {
    @NotNull
    public static final WifiInfoProviderFactory INSTANCE = new WifiInfoProviderFactory();

    private WifiInfoProviderFactory() {
    }

    @NotNull
    public final StringListSource createProvider(@NotNull Looper looper) {
        return new RemoteWifiInfoProvider(new DeviceWriter(looper));
    }
}
