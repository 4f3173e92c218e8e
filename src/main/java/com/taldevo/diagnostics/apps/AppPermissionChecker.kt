/*
 * Reports, for each AppAction, whether the app may carry it out right now, so callers can check
 * before they query system services. Most usage, storage, stats and network actions rely on one
 * private check of the usage-stats app op, and the storage and stats actions also need Android O
 * or later. Stop, uninstall and SIM subscription actions check runtime permission grants instead,
 * and the other actions return true. No state is kept, so every call reflects the grants at that
 * moment.
 */
package com.taldevo.diagnostics.apps

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.taldevo.diagnostics.apps.model.AppAction

class AppPermissionChecker {
    /**
     * Checks the usage-stats app op for this app's own uid and package name; only MODE_ALLOWED
     * counts, so every other mode, MODE_DEFAULT included, yields false.
     */
    private fun hasUsageStatsAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // From Q on, unsafeCheckOpNoThrow is called, and older releases use checkOpNoThrow; both
        // return a mode instead of throwing.
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                "android:get_usage_stats",
                android.os.Process.myUid(),
                context.packageName
            )
        } else {
            appOps.checkOpNoThrow(
                "android:get_usage_stats",
                android.os.Process.myUid(),
                context.packageName
            )
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun hasFeaturePermission(context: Context, feature: AppAction): Boolean = when (feature) {
        AppAction.GET_APPS -> true
        AppAction.GET_APPS_BY_USAGE -> this.hasUsageStatsAccess(
            context
        )
        AppAction.GET_APP_USAGE -> this.hasUsageStatsAccess(
            context
        )
        // Below API 26 the && short-circuits, so false is returned without the app op being read.
        AppAction.GET_APPS_BY_STORAGE -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            this.hasUsageStatsAccess(context)
        AppAction.GET_APP_STATS -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            this.hasUsageStatsAccess(context)
        AppAction.GET_APP_PERMISSIONS -> true
        AppAction.ACTION_OPEN -> true
        AppAction.ACTION_STOP -> context.checkSelfPermission("android.permission.KILL_BACKGROUND_PROCESSES") == PackageManager.PERMISSION_GRANTED
        // Before P no grant is checked and uninstall is always reported as allowed.
        AppAction.ACTION_UNINSTALL -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.checkSelfPermission("android.permission.REQUEST_DELETE_PACKAGES") == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        AppAction.GET_APPS_BY_NETWORK -> this.hasUsageStatsAccess(
            context
        )
        AppAction.GET_APP_NETWORK -> this.hasUsageStatsAccess(
            context
        )
        AppAction.IS_APP_RUNNING_IN_BG -> true
        AppAction.GET_SIM_SUBSCRIPTION -> context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
        AppAction.GET_APP_SHORTCUTS -> true
    }
}
