package com.taldevo.webphone.setup.http

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Telephony

/**
 * The one SMS verification state the SMS confirm step shares; StepFactory initializes it with a
 * context before handing it on. While waiting, it listens for incoming SMS and hands on the
 * first code (a run of 4 to 8 digits) it reads, or gives up after a timeout.
 */
object SmsAuthManager {

    private const val TIMEOUT_MS = 60_000L
    private val CODE = Regex("(?<!\\d)\\d{4,8}(?!\\d)")

    private var context: Context? = null
    private var receiver: BroadcastReceiver? = null
    private var timeout: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Waits for the verification SMS, replacing an earlier wait. Exactly one of the callbacks
     * runs, on the main thread, unless release comes first.
     */
    fun waitForCode(onCode: (AuthSms) -> Unit, onTimeout: () -> Unit) {
        release()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val body = Telephony.Sms.Intents.getMessagesFromIntent(intent).orEmpty()
                    .joinToString("") { it?.messageBody.orEmpty() }
                val code = CODE.find(body)?.value ?: return
                release()
                onCode(AuthSms(code))
            }
        }
        context!!.registerReceiver(receiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
        this.receiver = receiver
        timeout = Runnable { release(); onTimeout() }.also { handler.postDelayed(it, TIMEOUT_MS) }
    }

    /** Stops waiting: no callback runs any more. */
    fun release() {
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
    }
}
