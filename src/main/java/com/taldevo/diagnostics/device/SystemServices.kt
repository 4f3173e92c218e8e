/*
 * Gives Context access to some system services, plus rounding and size helpers. Each service
 * getter first builds a validator for that service and calls validate(), and only then returns the
 * service. @JvmName makes Java callers see names such as getPackageManager or roundToStorageSize.
 */
@file:JvmName("SystemServices")

package com.taldevo.diagnostics.device

import android.app.admin.DevicePolicyManager
import android.app.usage.NetworkStatsManager
import android.app.usage.StorageStatsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi
import com.taldevo.diagnostics.device.commands.validators.ContentResolverValidator
import com.taldevo.diagnostics.device.commands.validators.DevicePolicyManagerValidator
import com.taldevo.diagnostics.device.commands.validators.NetworkStatsManagerValidator
import com.taldevo.diagnostics.device.commands.validators.PackageManagerValidator
import com.taldevo.diagnostics.device.commands.validators.StorageManagerValidator
import com.taldevo.diagnostics.device.commands.validators.StorageStatsManagerValidator
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Utilities functions to access some system services.
 */

@JvmName("getPackageManager")
fun Context.packageManagerSafe(): PackageManager {
    // This validator is built from the package manager itself, while the storage, policy and
    // network ones below take the whole Context.
    PackageManagerValidator(packageManager).validate()
    return packageManager
}

@JvmName("getContentResolver")
fun Context.contentResolverSafe(): ContentResolver {
    ContentResolverValidator(contentResolver).validate()
    return contentResolver
}

@JvmName("getStorageManager")
fun Context.storageServiceSafe(): StorageManager {
    StorageManagerValidator(this).validate()
    return getSystemService(Context.STORAGE_SERVICE) as StorageManager
}

@RequiresApi(Build.VERSION_CODES.O)
@JvmName("getStorageStatsManager")
fun Context.storageStatsManagerSafe(): StorageStatsManager {
    StorageStatsManagerValidator(this).validate()
    return getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
}

fun Context.devicePolicyManagerSafe(): DevicePolicyManager {
    DevicePolicyManagerValidator(this).validate()
    return getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
}

fun Context.networkStatsManagerSafe(): NetworkStatsManager {
    NetworkStatsManagerValidator(this).validate()
    // Looks the service up by class, not by a Context name constant as the other getters do.
    return getSystemService(NetworkStatsManager::class.java) as NetworkStatsManager
}

fun Double.roundDouble(decimals: Int): Double {
    // BigDecimal(this) keeps the exact binary value of the double, so rounding works on that
    // value, not on its printed form.
    return BigDecimal(this).roundBigDecimal(decimals)
}

fun BigDecimal.roundBigDecimal(decimals: Int): Double {
    // HALF_EVEN sends ties to the even digit, so 0.125 at 2 decimals gives 0.12 and 2.5 at 0
    // decimals gives 2.
    return setScale(decimals, RoundingMode.HALF_EVEN).toDouble()
}

@JvmName("roundToStorageSize")
fun Long.nextPowerOfTwo(): Long {
    // Doubles from 1 until it reaches the receiver, giving the smallest power of two not below it:
    // 100 gives 128, 64 stays 64, and 0 or a negative value gives 1.
    var x = 1L
    while (x < this)
        x = x shl 1
    return x
}
