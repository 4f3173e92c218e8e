package com.taldevo.diagnostics.device.appdata

/**
 * One special permission of an app: whether it is requested, its state (0 not tracked, 1 off,
 * 2 on) and extra facts such as the location accuracy.
 */
class PermissionEntry(
    val requested: Boolean,
    val state: Int,
    val permission: SpecialPermission,
    val extras: HashMap<String, Any>
)
