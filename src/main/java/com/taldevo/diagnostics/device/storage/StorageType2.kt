package com.taldevo.diagnostics.device.storage

enum class StorageType2 {
    INTERNAL,
    EXTERNAL,
    SD_CARD
}
