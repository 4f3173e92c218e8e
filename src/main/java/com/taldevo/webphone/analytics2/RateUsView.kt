package com.taldevo.webphone.analytics2

import android.app.Activity
import android.content.Context
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.main.PlatformViewFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Dialog which shows a rate us dialog, and calling callback based on user choice
 */
class RateUsView {
    interface Callback {
        // callback to be called when user select to rate
        fun onRate(context: Context)
        // callback to be called when user select to not rate
        fun onDecline(context: Context)
        // callback to be called when user select later to rate
        fun onLater(context: Context)
    }

    fun showDialog(activity: Activity, provider: PlatformViewFactory, callback: Callback) {
        // Builds and shows the dialog on the main thread, so this may be called from any thread;
        // the coroutine is not tied to the activity's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val builder = provider.create(activity)
            // Cancelable is off, so the dialog only closes through one of the buttons, each of
            // which fires its callback.
            builder
                .setCancelable(false)
                .setTitle(
                    String.format(
                        activity.getString(R.string.rate_us_dialog_title),
                        activity.getString(R.string.app_name)
                    )
                )
                .setMessage(activity.getString(R.string.rate_us_dialog_message))
                .setPositiveButton(R.string.rate_us_dialog_rate) {
                    // Hide first, so the dialog is gone before the callback acts.
                    builder.hide()
                    callback.onRate(activity)
                }
                .setNegativeButton(R.string.rate_us_dialog_no) {
                    builder.hide()
                    callback.onDecline(activity)
                }
                .setNeutralButton(R.string.rate_us_dialog_later) {
                    builder.hide()
                    callback.onLater(activity)
                }
                .show()
        }
    }
}
