/*
 * Supplies the device's make and Android release as one DeviceInfo.
 */
package com.taldevo.diagnostics.device.info

interface DeviceInfoSource {
    fun getDeviceInfo(): DeviceInfo
}
