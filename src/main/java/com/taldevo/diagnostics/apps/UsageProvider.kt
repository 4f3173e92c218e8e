package com.taldevo.diagnostics.apps

import android.content.Context
import com.taldevo.diagnostics.apps.model.AppInfo
import com.taldevo.diagnostics.apps.model.NetworkUsage
import com.taldevo.diagnostics.apps.model.PermissionEntry
import com.taldevo.diagnostics.apps.model.PermissionStatus
import com.taldevo.diagnostics.apps.model.ProtectionLevel
import com.taldevo.diagnostics.apps.model.StorageSize
import com.taldevo.diagnostics.apps.model.UsageInterval
import com.taldevo.diagnostics.apps.model.UsageRecord

/**
 * Per-app usage, permissions, storage and traffic, as the Apps RPC service asks for them.
 */
interface UsageProvider {
    fun getUsageByPackage(context: Context, interval: UsageInterval): Map<String, UsageRecord>

    fun getPermissions(
        context: Context,
        packageName: String,
        status: PermissionStatus,
        level: ProtectionLevel
    ): List<PermissionEntry>

    fun getStorageStats(context: Context, packageName: String): StorageSize

    fun getAppInfo(context: Context, packageName: String): AppInfo?

    /**
     * dayStart is the start of the day in epoch milliseconds; the usage covers that one day.
     */
    fun getNetworkUsage(context: Context, packageName: String, dayStart: Long): NetworkUsage

    /**
     * Foreground milliseconds per day (dd/MM/yyyy) over the last two weeks.
     */
    fun getUsageInfo(context: Context, packageName: String): Map<String, Long>?

    fun uninstall(context: Context, packageName: String)
}
