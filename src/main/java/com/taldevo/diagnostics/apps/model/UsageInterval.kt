package com.taldevo.diagnostics.apps.model

/**
 * The ordinal is handed to UsageStatsManager.queryUsageStats as its interval type, so the order
 * follows INTERVAL_DAILY (0), INTERVAL_WEEKLY, INTERVAL_MONTHLY and INTERVAL_YEARLY (3).
 */
enum class UsageInterval {
    DAY,
    WEEK,
    MONTH,
    YEAR
}
