/*
 * Measures how long apps stayed in the foreground, using UsageStatsManager. For DAY and WEEK it
 * replays raw usage events and pairs each package's ACTIVITY_RESUMED with its next
 * ACTIVITY_PAUSED. Other intervals read the system's pre-aggregated UsageStats buckets through
 * queryUsageStats2, which checks for usage-stats access first. getUsageByDay replays the last 14
 * days of events for a single package and adds up its foreground time per calendar date.
 */
package com.taldevo.diagnostics.apps

import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.taldevo.diagnostics.apps.model.AppAction
import com.taldevo.diagnostics.apps.model.UsageInterval
import com.taldevo.diagnostics.apps.model.UsageRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppUsageReader {

    private fun collectUsageByPackage(
        context: Context,
        interval: UsageInterval
    ): Map<String, UsageRecord> {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val endTime = System.currentTimeMillis()
        // DAY looks back 86,400,000 ms; any other interval looks back seven times that,
        // 604,800,000 ms.
        val startTime = endTime - if (interval == UsageInterval.DAY) MILLIS_IN_DAY else 7 * MILLIS_IN_DAY

        val usageEvents = usageStatsManager.queryEvents(startTime, endTime)
        val results = mutableMapOf<String, UsageRecord>()
        val lastResumed = mutableMapOf<String, Long>()

        while (usageEvents.hasNextEvent()) {
            val event = UsageEvents.Event()
            usageEvents.getNextEvent(event)

            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> {
                    // A second resume without a pause in between keeps the first start time. For
                    // example, resumes at 1000 and 3000 followed by a pause at 5000 count 4000 ms.
                    lastResumed[event.packageName] = lastResumed[event.packageName] ?: event.timeStamp
                }
                UsageEvents.Event.ACTIVITY_PAUSED -> {
                    val resumedAt = lastResumed[event.packageName]
                    if (resumedAt != null) {
                        val existing = results[event.packageName] ?: UsageRecord()
                        // The session length is added to what the package already has, so several
                        // sessions inside the window add up.
                        existing.totalTimeInForeground = existing.totalTimeInForeground + (event.timeStamp - resumedAt)
                        existing.lastTimeUsed = event.timeStamp
                        results[event.packageName] = existing
                        // The entry is cleared so the next resume starts a new session, and so
                        // that only sessions still open are left for the loop below.
                        lastResumed.remove(event.packageName)
                    }
                }
                else -> {}
            }
        }

        // Keep still-open sessions counted up to "now"
        lastResumed.forEach { (pkg, start) ->
            val existing = results[pkg] ?: UsageRecord()
            // A session still open at endTime counts up to endTime, which also becomes its
            // last-used time.
            existing.totalTimeInForeground = existing.totalTimeInForeground + (endTime - start)
            existing.lastTimeUsed = endTime
            results[pkg] = existing
        }

        return results
    }

    fun getAppUsage(context: Context, interval: UsageInterval): Map<String, UsageRecord> {
        return if (interval == UsageInterval.DAY || interval == UsageInterval.WEEK) {
            collectUsageByPackage(context, interval)
        } else {
            // For these intervals the window always starts one day back. The system returns every
            // bucket that overlaps the window.
            val startTime = System.currentTimeMillis() - MILLIS_IN_DAY
            // If one package appears in more than one bucket, toMap keeps the pair that comes
            // last.
            queryUsageStats2(context, interval, startTime).map {
                it.packageName to UsageRecord(
                    it.totalTimeInForeground,
                    it.lastTimeUsed
                )
            }.toMap()
        }
    }

    fun queryUsageStats2(context: Context, interval: UsageInterval, beginTime: Long): List<UsageStats> {
        if (!AppPermissionChecker().hasFeaturePermission(
            context,
            AppAction.GET_APP_USAGE
        )
        ) {
            throw MissingPermissionException("Need PACKAGE_USAGE_STATS permission for get apps usage")
        }

        val mUsageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

        // The interval's ordinal is used as the UsageStatsManager interval type
        val endingTime = System.currentTimeMillis()
        val list =
            mUsageStatsManager.queryUsageStats(interval.ordinal, beginTime, endingTime)
        return list
    }

    @Throws(MissingPermissionException::class)
    fun getUsageByDay(context: Context, packageName: String): Map<String, Long>? {
        if (!AppPermissionChecker().hasFeaturePermission(
            context,
            AppAction.GET_APP_USAGE
        )
        ) {
            throw MissingPermissionException("Need PACKAGE_USAGE_STATS permission for get apps usage")
        }

        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val endingTime = System.currentTimeMillis()
        val beginningTime = endingTime - MILLIS_IN_DAY * 14
        val events = usageStatsManager.queryEvents(beginningTime, endingTime)
        // A value of 0 means no session is open. A pause with no earlier resume is ignored, and a
        // later resume overwrites the earlier start.
        var lastResumeTime: Long = 0
        val usageTimeByDate = mutableMapOf<String, Long>()
        while (events.hasNextEvent()) {
            val event = UsageEvents.Event()
            events.getNextEvent(event)
            if (event.packageName == packageName) {
                val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                // Each session is credited to the date of its pause, in the device's time zone. A
                // session that crosses midnight is counted entirely on the later day.
                val date = dateFormat.format(Date(event.timeStamp))
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    lastResumeTime = event.timeStamp
                } else if (event.eventType == UsageEvents.Event.ACTIVITY_PAUSED && lastResumeTime > 0) {
                    val totalUsage = (usageTimeByDate[date] ?: 0L) + (event.timeStamp - lastResumeTime)
                    usageTimeByDate[date] = totalUsage
                    lastResumeTime = 0
                }
            }
        }
        // Keys look like "05/03/2024". The map is empty when the package had no complete resume
        // and pause pair.
        return usageTimeByDate
    }

    fun getUsageForPackage(
        context: Context,
        packageName: String,
        interval: UsageInterval
    ): UsageRecord? {
        return if (interval == UsageInterval.DAY || interval == UsageInterval.WEEK) {
            // Returns null when the package had no foreground session in the window.
            collectUsageByPackage(context, interval)[packageName]
        } else {
            // Only the first bucket that matches the package is used.
            queryUsageStats2(context, interval, System.currentTimeMillis() - MILLIS_IN_DAY)
                .find { it.packageName == packageName }
                ?.let { UsageRecord(it.totalTimeInForeground, it.lastTimeUsed) }
        }
    }
}
