package com.taldevo.diagnostics.device.commands

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import com.samsung.android.knox.EnterpriseDeviceManager
import com.taldevo.diagnostics.device.DevicePermission2
import com.taldevo.diagnostics.device.GeneralValidationException

/**
 * Answers for each feature from what the device offers and what this app has been granted.
 */
class PermissionsInitializer(private val context: Context) : PermissionsValidator2 {

    override fun isFeatureAllowed(feature: DevicePermission2): Boolean = when (feature) {
        DevicePermission2.GET_CPU_INFO, DevicePermission2.GET_SPECIAL_PERMISSION -> true
        DevicePermission2.GET_STORAGE_GENERAL_INFO -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        // Storage stats and traffic of other apps and of the device need usage access.
        DevicePermission2.GET_STORAGE_DETAILED_INFO -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasUsageAccess()
        DevicePermission2.GET_NETWORK_USAGE -> hasUsageAccess()
        DevicePermission2.GET_FOLDERS_INFO -> hasStorageAccess()
        DevicePermission2.KNOX_API, DevicePermission2.GET_KNOX_CPU_INFO -> hasKnox()
    }

    override fun validatePermission(feature: DevicePermission2) {
        if (!isFeatureAllowed(feature)) {
            throw GeneralValidationException("$feature is not allowed on this device")
        }
    }

    @Suppress("DEPRECATION")
    private fun hasUsageAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }

    private fun hasStorageAccess(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * The Knox classes exist only on Knox devices; elsewhere they fail to link or give no manager.
     */
    private fun hasKnox(): Boolean = try {
        EnterpriseDeviceManager.getInstance(context) != null
    } catch (e: LinkageError) {
        false
    }
}
