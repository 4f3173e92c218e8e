package com.taldevo.diagnostics.device

/**
 * The device diagnostics features that PermissionsValidator2 gates.
 */
enum class DevicePermission2 {
    GET_CPU_INFO,
    GET_KNOX_CPU_INFO,
    GET_STORAGE_GENERAL_INFO,
    GET_STORAGE_DETAILED_INFO,
    GET_SPECIAL_PERMISSION,
    GET_FOLDERS_INFO,
    GET_NETWORK_USAGE,
    KNOX_API
}
