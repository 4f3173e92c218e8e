package com.taldevo.diagnostics.device.storage

/**
 * Bytes that user apps and system apps take, with their sum.
 */
class AppStorageTotals(val userBytes: Long, val systemBytes: Long) {
    val totalBytes: Long
        get() = userBytes + systemBytes
}
