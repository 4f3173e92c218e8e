package com.taldevo.diagnostics.device.storage

import com.taldevo.diagnostics.device.ByteSize

/**
 * The space one category of content takes.
 */
class StorageEntry(val size: ByteSize, val category: StorageCategory)
