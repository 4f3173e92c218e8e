package com.taldevo.diagnostics.device.storage

import com.taldevo.diagnostics.device.ByteSize

/**
 * One storage volume's total, free and used space, and where the volume is.
 */
class StorageVolumeInfo(
    val totalSize: ByteSize,
    val availableSize: ByteSize,
    val usedSize: ByteSize,
    val type: StorageType2
)
