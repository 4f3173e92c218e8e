/*
 * Reports cellular or Wi-Fi connectivity to one listener as a boolean. startMonitoring stores the
 * listener and asks ConnectivityManager for a network with those transports, using this object as
 * the callback. From then on, onAvailable reports true, and onLost or onUnavailable reports false.
 * stopMonitoring unregisters the callback and clears the listener, so callbacks that arrive later
 * are ignored.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import app.log.Logger;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    private static final String TAG = NetworkMonitor.class.getSimpleName();

    private ConnectivityManager connectivityManager;
    private NetworkListener listener;

    public NetworkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Looks at the active network of any type, and a network that is still connecting counts as
     * connected.
     */
    public boolean isConnected() {
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }

    public void startMonitoring(NetworkListener networkListener) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        listener = networkListener;
        connectivityManager.requestNetwork(request,this);
        // Only a disconnected state is reported here, and a connected state is left for
        // onAvailable to report.
        if (!isConnected()) {
            listener.onNetworkChanged(false);
        }
    }

    public void stopMonitoring() {
        try {
            connectivityManager.unregisterNetworkCallback(this);
        } catch (Exception e) {
            Logger.error(TAG, "unregister fail " + e.getMessage());
        }
        listener = null;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        if (listener != null) {
            listener.onNetworkChanged(true);
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        if (listener != null) {
            listener.onNetworkChanged(false);
        }
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        if (listener != null) {
            listener.onNetworkChanged(false);
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }
}
