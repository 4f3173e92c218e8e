package com.taldevo.diagnostics.apps.model

/**
 * Which requested permissions to list by grant state.
 */
enum class PermissionStatus {
    ALL
}
