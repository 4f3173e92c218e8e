package com.taldevo.diagnostics.apps.model

import android.content.pm.PermissionInfo

/**
 * Which requested permissions to list by protection level; base is the PermissionInfo value.
 */
enum class ProtectionLevel(val base: Int) {
    PROTECTION_DANGEROUS(PermissionInfo.PROTECTION_DANGEROUS)
}
