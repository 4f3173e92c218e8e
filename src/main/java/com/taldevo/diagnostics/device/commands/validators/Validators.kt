/*
 * Guards that each check one system component and throw MissingSystemComponentException when it is
 * absent. Four of them look up a system service by name through requireService. The other two
 * check a handle that is passed in.
 */
package com.taldevo.diagnostics.device.commands.validators

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.taldevo.diagnostics.device.MissingSystemComponentException

/**
 * Each validator throws MissingSystemComponentException when the system component it guards is
 * missing.
 */
class PackageManagerValidator(private val packageManager: PackageManager?) {
    fun validate() {
        if (packageManager == null) throw MissingSystemComponentException("PackageManager is not accessible")
    }
}

class ContentResolverValidator(private val contentResolver: ContentResolver?) {
    fun validate() {
        if (contentResolver == null) throw MissingSystemComponentException("ContentResolver is not accessible")
    }
}

class StorageManagerValidator(private val context: Context) {
    fun validate() = requireService(context, Context.STORAGE_SERVICE)
}

/**
 * STORAGE_STATS_SERVICE exists only from API 26, so the SDK level must be checked before this one
 * is built.
 */
@RequiresApi(Build.VERSION_CODES.O)
class StorageStatsManagerValidator(private val context: Context) {
    fun validate() = requireService(context, Context.STORAGE_STATS_SERVICE)
}

class DevicePolicyManagerValidator(private val context: Context) {
    fun validate() = requireService(context, Context.DEVICE_POLICY_SERVICE)
}

class NetworkStatsManagerValidator(private val context: Context) {
    fun validate() = requireService(context, Context.NETWORK_STATS_SERVICE)
}

/**
 * getSystemService gives null for a service that is not available. Only presence is checked, not
 * the service's type.
 */
private fun requireService(context: Context, name: String) {
    if (context.getSystemService(name) == null) {
        throw MissingSystemComponentException("System service $name is not accessible")
    }
}
