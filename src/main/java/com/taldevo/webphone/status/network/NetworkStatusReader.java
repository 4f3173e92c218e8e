/*
 * Builds a new NetworkSnapshot on every getStatus call from the connectivity service's active
 * network and, only when the permission checker allows it, the telephony service's data network
 * type. Nothing is cached between calls.
 */
package com.taldevo.webphone.status.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.taldevo.webphone.setup.PermissionChecker;

/**
 * Reads the active network on each call. The mobile data network type needs the phone state
 * permission and is reported as unknown without it.
 */
public class NetworkStatusReader implements NetworkStatusSource {
    private final Context context;
    private final PermissionChecker permissionChecker;

    public NetworkStatusReader(Context context, PermissionChecker permissionChecker) {
        this.context = context;
        this.permissionChecker = permissionChecker;
    }

    /**
     * The lint check for the phone state permission is silenced because getDataNetworkType is
     * reached only behind the hasPhoneStatePermission check, which lint cannot see.
     */
    @SuppressLint("MissingPermission")
    @Override
    public NetworkSnapshot getStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // With no active network the capabilities stay null, which later gives connected false and
        // transport "none".
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        // Stays NETWORK_TYPE_UNKNOWN when the permission is missing or the telephony service is
        // not available.
        int dataNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (permissionChecker.hasPhoneStatePermission()) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                dataNetworkType = telephonyManager.getDataNetworkType();
            }
        }
        // Connected here only means capabilities could be read for the active network, not that it
        // reaches the internet.
        return new NetworkSnapshot(capabilities != null, transportOf(capabilities), dataNetworkType);
    }

    private static String transportOf(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return "none";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        return "other";
    }
}
