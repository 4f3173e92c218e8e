package com.taldevo.diagnostics.device.connectivity

import com.taldevo.diagnostics.apps.model.NetworkUsage

interface NetworkUsageProvider {
    /**
     * The device's traffic between the two times, in epoch milliseconds.
     */
    fun getNetworkUsage(startDate: Long, endDate: Long): NetworkUsage
}
