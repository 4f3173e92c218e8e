package com.taldevo.webphone.app.setup.boarding.onboarding.factory

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.Context
import app.log.Logger

/**
 * Bluetooth filters: the names of the computers the phone is already bonded with. Empty (no
 * filter) when Bluetooth is missing or its device list may not be read.
 */
class ContextProgressState(private val context: Context) : ProgressState {

    companion object {
        private const val TAG = "ContextProgressState"
    }

    override suspend fun getFilters(): List<String> {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = manager?.adapter ?: return emptyList()
        return try {
            adapter.bondedDevices.orEmpty()
                .filter { it.bluetoothClass?.majorDeviceClass == BluetoothClass.Device.Major.COMPUTER }
                .mapNotNull { it.name }
        } catch (e: SecurityException) {
            Logger.debug(TAG, "bonded devices not readable: ${e.message}")
            emptyList()
        }
    }
}
