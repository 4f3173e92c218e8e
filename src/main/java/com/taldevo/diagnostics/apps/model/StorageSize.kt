package com.taldevo.diagnostics.apps.model

/**
 * An app's storage in bytes; bytes is the sum of the three parts.
 */
class StorageSize(val appSize: Long = 0, val cacheSize: Long = 0, val dataSize: Long = 0) {
    val bytes: Long
        get() = appSize + cacheSize + dataSize
}
