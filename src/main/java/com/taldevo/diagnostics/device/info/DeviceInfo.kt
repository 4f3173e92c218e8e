package com.taldevo.diagnostics.device.info

/**
 * The device's make and Android release, as android.os.Build reports them.
 */
class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val sdkLevel: Int
)
