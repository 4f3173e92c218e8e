/*
 * Keeps a screen-on flag in step with the system's screen-off and screen-on broadcasts and, on
 * request, launches DismissKeyguardActivity to get past the lock screen. start reads the current
 * interactive state and then registers the receiver on the given looper, and stop unregisters it.
 * unlock uses screenOn and the keyguard state to decide whether to launch the activity. When it
 * does, it hands the activity a Messenger whose handler runs the caller's callback once message
 * 1000 arrives; otherwise it runs the callback at once.
 */
package app.navigation

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import app.log.Logger
import app.core.platform.services.system.screen.KeyguardUnlocker
import app.navigation.controllers.Lifecycle
import com.taldevo.input.DismissKeyguardActivity

/**
 * Tracks the screen power state and dismisses the keyguard
 * through [DismissKeyguardActivity] when the device needs to be unlocked.
 */
class DisplayPowerController(
    private val context: Context,
    private val looper: Looper
) : KeyguardUnlocker, Lifecycle {

    private val keyguardManager: KeyguardManager =
        context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Runs on every screen-off broadcast. It stays null until setOnLockedCallback is called.
     */
    private var lockListener: (() -> Unit)? = null
    /**
     * The receiver writes this on the looper thread, and start and unlock also write it. unlock
     * reads it to decide whether the activity must be launched.
     */
    private var screenOn: Boolean = false

    /**
     * Keeps the receiver from being registered twice or unregistered when it is not registered.
     */
    private var registeredForDisplayPowerState = false
    private val screenPowerStateReceiver = object :
        BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            Logger.debug(TAG, "ScreenPowerState receiver intent action: " + intent.action)
            if (intent.action == null) {
                return
            }
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                screenOn = false
                // screenOn is cleared before the listener runs, so a listener that calls unlock
                // sees the screen as off and launches the activity.
                lockListener?.invoke()
            }
            if (intent.action == Intent.ACTION_SCREEN_ON) {
                screenOn = true
            }
        }
    }

    /**
     * Each call builds a new handler bound to this callback. The activity can reply by sending
     * what=1000 to the binder stored under "callbackmsg", and the callback then runs on looper.
     */
    private fun createCallbackBundle(callback: (() -> Unit)?): Bundle {
        val handler = CallbackHandler(looper, callback)
        val messenger = Messenger(handler)
        val bundle = Bundle()
        bundle.putBinder("callbackmsg", messenger.binder)
        return bundle
    }

    private fun isDeviceInteractive(): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isInteractive
    }

    private fun registerScreenReceiver() {
        if (registeredForDisplayPowerState) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Passing Handler(looper) delivers the broadcasts on that looper, the same one
        // CallbackHandler uses.
        context.registerReceiver(screenPowerStateReceiver, intentFilter, null, Handler(looper))
        Logger.debug(TAG, "registered receiver")
        registeredForDisplayPowerState = true
    }

    private fun unregisterScreenReceiver() {
        if (!registeredForDisplayPowerState) {
            return
        }
        Logger.debug(TAG, "unregistered receiver")
        context.unregisterReceiver(screenPowerStateReceiver)
        registeredForDisplayPowerState = false
    }

    override fun isSecure(): Boolean {
        return keyguardManager.isKeyguardSecure
    }

    override fun unlock(callback: (() -> Unit)?) {
        Logger.debug(TAG, "on")
        if (!registeredForDisplayPowerState) {
            // if we started unlock before this component started we need to make sure we have correct initial state
            screenOn = isDeviceInteractive()
        }

        // On API levels below 22 this stays true, so there only screenOn decides.
        var onState = true

        // Detection methods of the device's lock screen state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Logger.debug(
                TAG,
                """
                | on state: isKeyguardLocked: ${keyguardManager.isKeyguardLocked}
                | isDeviceLocked: ${keyguardManager.isDeviceLocked}
                | isKeyguardSecure: ${keyguardManager.isKeyguardSecure}
                | """.trimMargin()
            )

            // Set to false if the device is locked by a keyguard without security
            if (keyguardManager.isKeyguardLocked) {
                // If a keyguard without a PIN is locked, onState becomes false and the activity is
                // launched even with the screen on. If a secure keyguard is locked, onState stays
                // true, so with the screen on the callback runs directly.
                if (!keyguardManager.isKeyguardSecure) {
                    onState = false
                }
            }
        }

        // Unlock unless the screen is already on and no insecure keyguard is showing
        if (!onState || !screenOn) {
            // The activity dismisses the keyguard and reports back through the callback bundle
            val intent = Intent(context, DismissKeyguardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The activity reads the messenger from the "bundle" extra.
            intent.putExtra("bundle", createCallbackBundle(callback))
            context.startActivity(intent)
        } else {
            Logger.debug(TAG, "already on, no need to unlock")
            if (callback != null) {
                callback()
            }
        }
    }

    override fun setOnLockedCallback(callback: () -> Unit) {
        lockListener = callback
    }

    override fun start() {
        // The state is read before registering, so screenOn is right even before the first
        // broadcast arrives.
        screenOn = isDeviceInteractive()
        registerScreenReceiver()
    }

    override fun stop() {
        unregisterScreenReceiver()
    }

    private class CallbackHandler(
        looper: Looper,
        private var callback: (() -> Unit)?
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // just one msg for now.
            when (msg.what) {
                // 1000 is the only code handled here. Any other code is passed to the base
                // Handler.
                1000 -> {
                    Logger.debug(TAG, "MSG_DONE")
                    callback?.invoke()
                }
                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }

    companion object {
        const val TAG = "DisplayPowerController"
    }
}
