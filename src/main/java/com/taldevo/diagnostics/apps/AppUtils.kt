package com.taldevo.diagnostics.apps

internal const val MILLIS_IN_HOUR = 1000L * 60 * 60
/**
 * 86,400,000 ms; MILLIS_IN_HOUR is 3,600,000.
 */
internal const val MILLIS_IN_DAY = MILLIS_IN_HOUR * 24

internal val Any.TAG: String
    get() = this::class.java.simpleName.let {
        // A tag may be at most 23 characters
        if (it.count() <= 23) it else it.substring(0, 23)
    }

internal fun tagOf(any: Any): String = any.TAG
