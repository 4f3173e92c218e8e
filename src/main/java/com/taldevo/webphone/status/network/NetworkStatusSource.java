package com.taldevo.webphone.status.network;

/**
 * The state of the device's active network.
 */
public interface NetworkStatusSource {
    NetworkSnapshot getStatus();

    /**
     * transport is "wifi", "cellular", "ethernet", "other" or "none"; dataNetworkType is a
     * TelephonyManager.NETWORK_TYPE_* value, NETWORK_TYPE_UNKNOWN when it can't be read.
     */
    class NetworkSnapshot {
        private final boolean connected;
        private final String transport;
        private final int dataNetworkType;

        public NetworkSnapshot(boolean connected, String transport, int dataNetworkType) {
            this.connected = connected;
            this.transport = transport;
            this.dataNetworkType = dataNetworkType;
        }

        public boolean isConnected() {
            return connected;
        }

        public String getTransport() {
            return transport;
        }

        public int getDataNetworkType() {
            return dataNetworkType;
        }
    }
}
