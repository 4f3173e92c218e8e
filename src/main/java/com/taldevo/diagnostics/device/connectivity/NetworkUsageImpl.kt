/*
 * Totals received and sent bytes over a time range, once for mobile and once for Wi-Fi, after
 * checking that the network usage feature is allowed. getNetworkUsage runs one device summary
 * query per network type.
 */
package com.taldevo.diagnostics.device.connectivity

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import com.taldevo.diagnostics.apps.model.NetworkUsage
import com.taldevo.diagnostics.device.DevicePermission2
import com.taldevo.diagnostics.device.commands.PermissionsValidator2
import com.taldevo.diagnostics.device.networkStatsManagerSafe

/**
 * Whole-device traffic from NetworkStatsManager. Mobile data is asked for without a subscriber
 * id, which counts all SIMs where the platform allows it.
 */
class NetworkUsageImpl(
    private val context: Context,
    private val permissionsValidator: PermissionsValidator2
) : NetworkUsageProvider {

    override fun getNetworkUsage(startDate: Long, endDate: Long): NetworkUsage {
        // Throws before any query when the feature is not allowed.
        permissionsValidator.validatePermission(DevicePermission2.GET_NETWORK_USAGE)
        val manager = context.networkStatsManagerSafe()
        return NetworkUsage(
            totalBytes(manager, ConnectivityManager.TYPE_MOBILE, startDate, endDate),
            totalBytes(manager, ConnectivityManager.TYPE_WIFI, startDate, endDate)
        )
    }

    /**
     * The ConnectivityManager network type constants are deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun totalBytes(manager: NetworkStatsManager, networkType: Int, start: Long, end: Long): Long {
        val bucket: NetworkStats.Bucket? = manager.querySummaryForDevice(networkType, null, start, end)
        // A null bucket counts as 0. Otherwise, 3000 bytes received and 500 sent give 3500.
        return if (bucket == null) 0 else bucket.rxBytes + bucket.txBytes
    }
}
