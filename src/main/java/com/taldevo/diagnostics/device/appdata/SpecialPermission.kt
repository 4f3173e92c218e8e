package com.taldevo.diagnostics.device.appdata

/**
 * Access that an app gets from a settings screen rather than a runtime permission dialog.
 */
enum class SpecialPermission {
    NOTIFICATION_LISTENER,
    DRAW_OVERLAY,
    ACCESSIBILITY,
    USAGE,
    LOCATION,
    BATTERY_OPTIMIZATION_IGNORE
}
