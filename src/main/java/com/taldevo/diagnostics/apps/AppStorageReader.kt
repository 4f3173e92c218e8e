/*
 * Reads how much storage one installed app uses, split into app, cache and data bytes, through the
 * platform StorageStatsManager. getStorageUsage turns a package name into its ApplicationInfo,
 * passes it to queryStorageUsage, and maps the platform's lookup and I/O errors onto the module's
 * own exception types. queryStorageUsage checks the SDK level and usage-stats access before it
 * queries stats by the app's storage volume UUID and uid.
 */
package com.taldevo.diagnostics.apps

import android.annotation.SuppressLint
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.taldevo.diagnostics.apps.model.AppAction
import com.taldevo.diagnostics.apps.model.StorageSize
import com.taldevo.diagnostics.device.PackageNameNotFoundException
import com.taldevo.diagnostics.device.StorageDeviceNotFound
import java.io.IOException

class AppStorageReader {

    @Throws(
        MissingPermissionException::class,
        PackageNameNotFoundException::class,
        SdkLevelUnsupportedException::class,
        StorageDeviceNotFound::class
    )
    /**
     * A package that is not installed surfaces as PackageNameNotFoundException, and an I/O failure
     * while querying surfaces as StorageDeviceNotFound; permission and SDK errors pass through
     * unchanged.
     */
    fun getStorageUsage(context: Context, packageName: String): StorageSize {
        try {
            val appInfo = context.packageManager.getApplicationInfo(packageName, 0)
            return queryStorageUsage(context, appInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            throw PackageNameNotFoundException("Package $packageName not found")
        } catch (e: IOException) {
            throw StorageDeviceNotFound("Storage UUID for app $packageName not found")
        }
    }

    /**
     * Lint's API-level warning is silenced because the SDK check below stops the method before any
     * API 26 call runs.
     */
    @SuppressLint("NewApi")
    @Throws(MissingPermissionException::class, SdkLevelUnsupportedException::class, IOException::class)
    fun queryStorageUsage(context: Context?, info: ApplicationInfo?): StorageSize {
        // With a null context or info, none of the checks below run and a default-constructed
        // StorageSize is returned.
        if (context != null && info != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) throw SdkLevelUnsupportedException("getStorageUsageInfo() supported on SDK>=26. Used on ${Build.VERSION.SDK_INT}")
            if (!AppPermissionChecker().hasFeaturePermission(context, AppAction.GET_APP_USAGE)) throw MissingPermissionException("Need PACKAGE_USAGE_STATS permission for get apps usage")
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            // StorageStatsManager reports a missing storage volume as an IOException, which
            // getStorageUsage converts.
            val storageStats = storageStatsManager.queryStatsForUid(info.storageUuid, info.uid)
            return StorageSize(storageStats.appBytes, storageStats.cacheBytes, storageStats.dataBytes)
        }

        return StorageSize()
    }
}
