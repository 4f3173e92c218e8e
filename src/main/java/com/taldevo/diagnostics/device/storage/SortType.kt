package com.taldevo.diagnostics.device.storage

/**
 * The FolderInfo field that FolderListing.sortFolders orders by.
 */
enum class SortType {
    NAME,
    SIZE,
    DATE
}
