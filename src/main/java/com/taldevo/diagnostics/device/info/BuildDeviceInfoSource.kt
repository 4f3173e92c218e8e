package com.taldevo.diagnostics.device.info

import android.os.Build
import com.taldevo.diagnostics.device.commands.PermissionsValidator2

/**
 * Build values need no permission, so the validator is not asked.
 */
class BuildDeviceInfoSource(
    @Suppress("UNUSED_PARAMETER") permissionsValidator: PermissionsValidator2
) : DeviceInfoSource {
    override fun getDeviceInfo(): DeviceInfo =
        DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
}
