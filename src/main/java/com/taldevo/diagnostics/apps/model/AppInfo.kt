package com.taldevo.diagnostics.apps.model

/**
 * A launchable app. The sizes, traffic and usage start at zero and are filled in by AppListLoader
 * only for the sort that needs them. Java reads isSystem as isSystemApp().
 */
class AppInfo(
    val label: String,
    val packageName: String,
    val activityName: String,
    @get:JvmName("isSystemApp") val isSystem: Boolean,
    val firstInstallTime: Long
) {
    var appSize = 0L
    var dataSize = 0L
    var cacheSize = 0L
    var wifiBytes = 0L
    var mobileBytes = 0L
    var totalUsage = 0L
    var lastUsed = 0L
    var usagePercent = 0F
}
