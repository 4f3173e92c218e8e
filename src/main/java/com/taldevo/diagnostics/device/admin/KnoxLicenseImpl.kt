package com.taldevo.diagnostics.device.admin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import com.taldevo.diagnostics.device.DevicePermission2
import com.taldevo.diagnostics.device.commands.PermissionsValidator2
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Follows this app's Knox licence. The licence is activated through the licence manager with a
 * key that this code does not carry, so Knox stays uninitialised until Knox itself broadcasts a
 * successful activation. The receiver is not exported: only the system and this app can report.
 */
class KnoxLicenseImpl(
    context: Context,
    @Suppress("UNUSED_PARAMETER") licenseManager: KnoxEnterpriseLicenseManager,
    private val permissionsValidator: PermissionsValidator2
) : KnoxInitializer {
    private val callbacks = CopyOnWriteArraySet<KnoxCallback>()

    @Volatile
    private var activated = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            activated = intent.getIntExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1) ==
                KnoxEnterpriseLicenseManager.ERROR_NONE
            callbacks.forEach { it.onLicenseResult(activated) }
        }
    }

    init {
        ContextCompat.registerReceiver(
            context.applicationContext ?: context,
            receiver,
            IntentFilter(KnoxEnterpriseLicenseManager.ACTION_LICENSE_STATUS),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun addKnoxCallback(callback: KnoxCallback) {
        callbacks.add(callback)
    }

    override fun removeKnoxCallback(callback: KnoxCallback) {
        callbacks.remove(callback)
    }

    override fun isKnoxInitialized(): Boolean =
        activated && permissionsValidator.isFeatureAllowed(DevicePermission2.KNOX_API)
}
