/*
 * Gives any object a log tag from its simple class name, cut to 23 characters at most.
 */
package com.taldevo.diagnostics.device

/**
 * Extension properties for logging.
 */

internal val Any.TAG: String
    get() {
        val tag = javaClass.simpleName
        return if (tag.length <= 23) tag else tag.substring(0, 23)
    }
