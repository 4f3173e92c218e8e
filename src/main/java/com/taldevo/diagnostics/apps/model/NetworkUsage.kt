package com.taldevo.diagnostics.apps.model

/**
 * Bytes sent and received over mobile data and over Wi-Fi, for one app or for the whole device.
 * Java reads them as getMobile() and getWifi().
 */
class NetworkUsage(
    @get:JvmName("getMobile") val mobileBytes: Long,
    @get:JvmName("getWifi") val wifiBytes: Long
)
