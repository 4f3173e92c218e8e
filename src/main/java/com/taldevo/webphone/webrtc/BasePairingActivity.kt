/*
 * Base for pairing screens: onCreate asks HandlerFactory for a pairing handler built from the
 * subclass's config, passing this activity as its PairingView, and onDestroy disposes that
 * handler. The PairingView callbacks run their UI work inside launchCoroutineOn.
 */
package com.taldevo.webphone.webrtc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.log.Logger
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.boarding.HandlerFactory
import com.taldevo.webphone.boarding.PairingHandler
import com.taldevo.webphone.boarding.PairingView
import com.taldevo.webphone.main.PlatformViewFactory
import com.taldevo.webphone.utils.DialogBuilder
import com.taldevo.webphone.utils.launchCoroutineOn

abstract class BasePairingActivity : Activity(), PairingView {
    protected var pairingHandler: PairingHandler? = null
    private val dialogProvider = PlatformViewFactory()
    private val viewCache = HashMap<Int, View?>()

    private fun initPairingHandler() {
        try {
            val handlerFactory = HandlerFactory()
            // On ConfigurationChangedException the handler stays null, the message is toasted and
            // the activity finishes; other exceptions leave onCreate.
            pairingHandler = handlerFactory.create(this, this, codeHandlerConfig)
        } catch (e: ConfigurationChangedException) {
            Logger.error(TAG, "Failed to initialize pairing handler")
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Edits the intent, sets the result and finishes the activity.
     */
    override fun finishWithResult(resultCode: Int, data: Map<String, String>?) {
        launchCoroutineOn {
            val intent = Intent()
            data?.let {
                intent.putExtras(bundleOf(*data.toList().toTypedArray()))
            }
            // Replacing the activity's intent makes getIntent below return this one, extras
            // included.
            setIntent(intent)
            setResult(resultCode, getIntent())
            finish()
        }
    }

    override fun showConfirmation(codeToConfirm: String) {
        launchCoroutineOn {
            val dialog = dialogProvider.create(this@BasePairingActivity)
            dialog.setTitle(R.string.pair_confirm_title)
                .setCancelable(false)
                .setMessage(getString(R.string.pair_confirm_code, codeToConfirm))
                .setNegativeButton(R.string.share_feed_cancel, object : DialogBuilder.ButtonClickListener {
                    override fun onClick() {
                        Logger.debug(TAG, "cancel clicked")
                        // The dialog is not cancelable and has only this button, so cancelling
                        // here is the user's way out.
                        dialog.hide()
                        // result code for a pairing cancelled by the user
                        finishWithResult(99)
                    }
                })

            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPairingHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null here if initPairingHandler caught its exception.
        pairingHandler?.dispose()
    }

    /**
     * Looks a view up once and keeps it.
     */
    open fun findCachedView(viewId: Int): View? = viewCache.getOrPut(viewId) { findViewById(viewId) }

    /**
     * Call when the layout changes, or old views keep being returned; ids that found null are
     * retried anyway, since getOrPut treats a stored null as absent.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Read once in onCreate through initPairingHandler, so it must be ready by then.
     */
    abstract val codeHandlerConfig: CodeHandlerConfig

    companion object {
        private const val TAG = "BasePairingActivity"
    }
}
