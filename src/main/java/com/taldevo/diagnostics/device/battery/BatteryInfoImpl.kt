package com.taldevo.diagnostics.device.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.taldevo.diagnostics.device.commands.PermissionsValidator2
import com.taldevo.webphone.status.battery.BatteryInfo
import com.taldevo.webphone.status.battery.BatteryInfoProvider
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Battery state from the sticky ACTION_BATTERY_CHANGED broadcast. While callbacks are registered,
 * each battery change is passed to all of them; the first comes at once with the current state.
 * Battery state needs no permission, so the validator is not asked.
 */
class BatteryInfoImpl(
    context: Context,
    @Suppress("UNUSED_PARAMETER") permissionsValidator: PermissionsValidator2
) : BatteryMonitor {
    private val context = context.applicationContext ?: context
    private val reader = BatteryInfoProvider(this.context)
    private val callbacks = CopyOnWriteArraySet<BatteryCallback>()
    private var receiver: BroadcastReceiver? = null

    override fun getBatteryInfo(): BatteryInfo? = reader.batteryInfo

    @Synchronized
    override fun registerBatteryCallback(callback: BatteryCallback) {
        callbacks.add(callback)
        if (receiver == null) {
            val newReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val info = reader.batteryInfo
                    callbacks.forEach { it.onBatteryInfo(info) }
                }
            }
            receiver = newReceiver
            context.registerReceiver(newReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } else {
            callback.onBatteryInfo(reader.batteryInfo)
        }
    }

    @Synchronized
    override fun unregisterBatteryCallback(callback: BatteryCallback) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) stopMonitoring()
    }

    @Synchronized
    override fun stopMonitoring() {
        callbacks.clear()
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }
}
