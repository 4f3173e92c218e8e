package com.taldevo.diagnostics.device

/**
 * A size in bytes; gigabytes counts 1024^3 bytes each.
 */
data class ByteSize(val bytes: Long) {
    val gigabytes: Double
        get() = bytes / (1024.0 * 1024.0 * 1024.0)
}
