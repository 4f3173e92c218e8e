package com.taldevo.diagnostics.device.storage

enum class StorageCategory {
    APPS_SYSTEM,
    APPS_USER,
    AUDIO,
    VIDEO,
    IMAGES,
    OTHER
}
