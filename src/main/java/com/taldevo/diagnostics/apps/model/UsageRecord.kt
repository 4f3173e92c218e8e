package com.taldevo.diagnostics.apps.model

/**
 * Foreground time and last use of one package, both in milliseconds. Java reads the last use as
 * getLastUsage().
 */
class UsageRecord(
    var totalTimeInForeground: Long = 0,
    @get:JvmName("getLastUsage") var lastTimeUsed: Long = 0
)
