package com.taldevo.diagnostics.apps

/**
 * Options of an app list request: how the list is sorted and whether system apps stay in it.
 */
object AppsProtocol {
    enum class AppSort {
        SORT_NONE,
        SORT_ABC,
        SORT_MOST_USED,
        SORT_RECENT_USED,
        SORT_SIZE,
        SORT_NETWORK
    }

    enum class AppFilter {
        FILTER_WITH_SYSTEM
    }
}
