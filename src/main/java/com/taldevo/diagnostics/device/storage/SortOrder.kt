package com.taldevo.diagnostics.device.storage

enum class SortOrder {
    ASC,
    DESC
}
