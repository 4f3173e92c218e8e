/*
 * A singleton that serves per-app usage, storage, launch info and traffic by handing each call to
 * one of four readers it creates once. It answers permission listing and uninstall itself through
 * PackageManager. getPermissions keeps the requested permissions whose status and base protection
 * level match. uninstall checks this app's delete permission, then that the package exists, and
 * only then opens the system dialog.
 */
package com.taldevo.diagnostics.apps

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.net.Uri
import com.taldevo.diagnostics.apps.model.AppAction
import com.taldevo.diagnostics.apps.model.AppInfo
import com.taldevo.diagnostics.apps.model.NetworkUsage
import com.taldevo.diagnostics.apps.model.PermissionEntry
import com.taldevo.diagnostics.apps.model.PermissionStatus
import com.taldevo.diagnostics.apps.model.ProtectionLevel
import com.taldevo.diagnostics.apps.model.StorageSize
import com.taldevo.diagnostics.apps.model.UsageInterval
import com.taldevo.diagnostics.apps.model.UsageRecord
import com.taldevo.diagnostics.device.PackageNameNotFoundException

/**
 * The apps diagnostics behind the Apps RPC service; each call goes to the reader for its data.
 */
object AppListProvider : UsageProvider {
    /**
     * The readers are built once with the object and shared by every call.
     */
    private val appListLoader = AppListLoader()
    private val appUsageReader = AppUsageReader()
    private val networkUsageReader = NetworkUsageReader()
    private val appStorageReader = AppStorageReader()

    override fun getUsageByPackage(context: Context, interval: UsageInterval): Map<String, UsageRecord> =
        appUsageReader.getAppUsage(context, interval)

    /**
     * An unknown package, like a permission the system does not define, adds nothing.
     */
    override fun getPermissions(
        context: Context,
        packageName: String,
        status: PermissionStatus,
        level: ProtectionLevel
    ): List<PermissionEntry> {
        val packageManager = context.packageManager
        // An unknown package and a package that requests no permissions both give null here, and
        // the elvis turns either into an empty list.
        val requested = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return emptyList()
        return requested.filter { name ->
            val info = try {
                // A requested name that the system does not define throws here, and its null info
                // then fails the filter below.
                packageManager.getPermissionInfo(name, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // The when must cover every PermissionStatus, so a new value needs a branch here. ALL
            // keeps every permission.
            val statusMatches = when (status) {
                PermissionStatus.ALL -> true
            }
            // PROTECTION_MASK_BASE drops the flag bits, so a dangerous permission that carries
            // extra flags still equals PROTECTION_DANGEROUS.
            statusMatches && info != null && (info.protectionLevel and PermissionInfo.PROTECTION_MASK_BASE) == level.base
        }.map { PermissionEntry(it) }
    }

    override fun getStorageStats(context: Context, packageName: String): StorageSize =
        appStorageReader.getStorageUsage(context, packageName)

    override fun getAppInfo(context: Context, packageName: String): AppInfo? =
        appListLoader.getLaunchableApp(context, packageName)

    override fun getNetworkUsage(context: Context, packageName: String, dayStart: Long): NetworkUsage =
        networkUsageReader.getAppNetworkUsageForDate(context, packageName, dayStart)

    override fun getUsageInfo(context: Context, packageName: String): Map<String, Long>? =
        appUsageReader.getUsageByDay(context, packageName)

    /**
     * Opens the system's uninstall dialog for the package; the user confirms there.
     */
    override fun uninstall(context: Context, packageName: String) {
        // The grant is checked first, so a missing grant throws even for a package that does not
        // exist.
        if (!AppPermissionChecker().hasFeaturePermission(context, AppAction.ACTION_UNINSTALL)) {
            throw MissingPermissionException("Need REQUEST_DELETE_PACKAGES permission to uninstall apps")
        }
        try {
            // Called only for its exception; the returned info is discarded.
            context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw PackageNameNotFoundException("Package $packageName not found")
        }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. The call
        // returns without waiting for the user's choice.
        context.startActivity(
            Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
