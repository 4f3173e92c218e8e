/*
 * Builds the list of apps that have a launcher activity, using PackageManager, then drops system
 * apps unless the filter keeps them, then orders the result. Sorts other than alphabetical and
 * none first write storage, network or usage figures into each AppInfo in place through reader
 * objects, then sort on those fields. The class also looks up one launchable app and reports
 * whether a package is out of the stopped state. One usage reader is created lazily per loader and
 * reused by later usage sorts.
 */
package com.taldevo.diagnostics.apps

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.taldevo.diagnostics.apps.AppsProtocol.AppFilter
import com.taldevo.diagnostics.apps.AppsProtocol.AppSort
import com.taldevo.diagnostics.apps.model.AppInfo
import com.taldevo.diagnostics.apps.model.UsageInterval
import com.taldevo.diagnostics.device.MissingSystemComponentException
import com.taldevo.diagnostics.device.PackageNameNotFoundException
import java.util.Calendar

/**
 * Helper class to get list of installed apps on phone with label, package name, activity name
 */
class AppListLoader {

    /**
     * The fill steps change the AppInfo objects passed in, so callers holding them see the new
     * fields too. The alphabetical sort compares upper-cased labels, which makes it
     * case-insensitive, and the network sort orders only by wifiBytes even though mobileBytes is
     * filled as well.
     */
    private fun sortApps(context: Context, apps: List<AppInfo>, sort: AppSort): List<AppInfo> = when (sort) {
        AppSort.SORT_ABC -> apps.sortedBy { it.label.toUpperCase() }
        AppSort.SORT_NONE -> apps
        AppSort.SORT_NETWORK -> {
            fillNetworkStats(context, apps)
            apps.sortedByDescending { it.wifiBytes }
        }
        AppSort.SORT_SIZE -> {
            fillStorageSizes(context, apps)
            apps.sortedByDescending { it.appSize }
        }
        AppSort.SORT_MOST_USED -> {
            fillUsageStats(context, apps)
            apps.sortedByDescending { it.totalUsage }
        }
        AppSort.SORT_RECENT_USED -> {
            fillUsageStats(context, apps)
            apps.sortedByDescending { it.lastUsed }
        }
    }

    private fun filterApps(apps: List<AppInfo>, filter: AppFilter): List<AppInfo> {
        return apps.filter {
            // Non-system apps always pass. A system app passes only when the filter is
            // FILTER_WITH_SYSTEM, so any other filter value hides it.
            !(filter != AppFilter.FILTER_WITH_SYSTEM && it.isSystem)
        }
    }

    private fun fillStorageSizes(context: Context, apps: List<AppInfo>) {
        Log.d(tagOf(this), "Starting fillSize")
        val storageHelper = createStorageHelper()
        // One storage reader serves the whole pass, with one query per app.
        apps.forEach { it ->
            val size = storageHelper.getStorageUsage(context, it.packageName)
            it.appSize = size.appSize
            it.dataSize = size.dataSize
            it.cacheSize = size.cacheSize
        }
        Log.d(tagOf(this), "Finish fillSize")
    }

    private fun fillNetworkStats(context: Context, apps: List<AppInfo>) {
        Log.d(tagOf(this), "Starting fillNetwork")
        val networkHelper = createNetworkHelper()
        apps.forEach { it ->
            val size = networkHelper.getAppNetworkUsageForLastDays(context, it.packageName, 365)
            it.wifiBytes = size.wifiBytes
            it.mobileBytes = size.mobileBytes
        }
        Log.d(tagOf(this), "Finish fillNetwork")
    }

    private fun fillUsageStats(context: Context, apps: List<AppInfo>) {
        Log.d(tagOf(this), "Starting fillUsage")
        val calendar = Calendar.getInstance()
        // The usage query starts two years before now.
        calendar.add(Calendar.YEAR, -2)
        // The map is keyed by package name, and a later pair overwrites an earlier one. If a
        // package has several launcher entries, only the last of them receives usage figures.
        val map = mutableMapOf<String, AppInfo>(
            *apps.map { Pair(it.packageName, it) }.toTypedArray()
        )
        var total = 0L
        appUsage.queryUsageStats2(context, UsageInterval.YEAR, calendar.timeInMillis).forEach {
            val app = map[it.packageName]
            if (app != null) {
                // Several stats records for one package add up, and lastUsed keeps the newest time
                // seen. Packages that are not in the list are left out of total.
                app.totalUsage += it.totalTimeInForeground
                if (it.lastTimeUsed > app.lastUsed) {
                    app.lastUsed = it.lastTimeUsed
                }
                total += it.totalTimeInForeground
            }
        }
        // This guard avoids dividing by zero. For example, 30 minutes out of a 120-minute total
        // gives 25.0, a share taken only among the listed apps.
        if (total > 0) {
            map.forEach {
                // 100 use to get percent value
                it.value.usagePercent = (it.value.totalUsage * 100F) / total
            }
        }
        Log.d(tagOf(this), "Finish fillUsage")
    }

    /**
     * Returns null when the package has no launch intent or no activity resolves for it. Otherwise
     * it uses the first resolved activity.
     */
    fun getLaunchableApp(context: Context, packageName: String): AppInfo? {
        val packageManager = context.packageManager
            ?: throw MissingSystemComponentException("PackageManager is not accessible")
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        var appInfo: AppInfo? = null
        if (launchIntent != null) {
            val apps = packageManager.queryIntentActivities(launchIntent, 0)
            val app = apps.getOrNull(0)
            if (app != null) {
                appInfo = AppInfo(
                    app.loadLabel(packageManager).toString(),
                    app.activityInfo.packageName,
                    app.activityInfo.name,
                    app.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0,
                    packageManager.getPackageInfo(app.activityInfo.packageName, 0).firstInstallTime
                )
            }
        }
        return appInfo
    }

    /**
     * Each launcher activity becomes its own entry, so a package appears once per launcher
     * activity. Filtering runs before sorting, so the fill work covers only the apps that are
     * kept.
     */
    @Throws(MissingSystemComponentException::class, PackageNameNotFoundException::class)
    fun listApps(context: Context, sort: AppSort, filter: AppFilter): List<AppInfo> {
        val packageManager = context.packageManager
            ?: throw MissingSystemComponentException("PackageManager is not accessible")

        val intent = Intent(Intent.ACTION_MAIN, null)
            .addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        val out = arrayListOf<AppInfo>()
        for (resolveInfo in resolveInfoList) {
            out.add(
                AppInfo(
                    resolveInfo.loadLabel(packageManager).toString(),
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name,
                    resolveInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0,
                    packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0).firstInstallTime
                )
            )
        }
        return sortApps(context, filterApps(out, filter), sort)
    }

    @Throws(MissingSystemComponentException::class, PackageNameNotFoundException::class)
    fun isAvailable(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
            ?: throw MissingSystemComponentException("PackageManager is not accessible")

        var appInfo: ApplicationInfo
        try {
            // The platform's not-found error is rethrown as the project's own exception, with the
            // package name in the message.
            appInfo = packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw PackageNameNotFoundException("Package $packageName not found")
        }

        // The package counts as available only when FLAG_STOPPED is clear, so an app that was
        // force-stopped or never launched returns false.
        val flag = appInfo.flags and (ApplicationInfo.FLAG_STOPPED)
        return flag == 0
    }

    /**
     * The reader is built on the first usage sort and shared by every later one.
     */
    private val appUsage by lazy { AppUsageReader() }

    /**
     * These public factories return a new reader on each call.
     */
    fun createNetworkHelper(): NetworkUsageReader {
        return NetworkUsageReader()
    }

    fun createStorageHelper(): AppStorageReader {
        return AppStorageReader()
    }
}
