/*
 * A pairing screen where the user types a PIN into a code view and submits it. onCreate sets up
 * the back button to close the screen with RESULT_CANCELED. It keeps the connect button enabled
 * only while the code view reports a complete code, and a tap hands that code to the inherited
 * pairingHandler. A delayed coroutine focuses the first code field and shows the keyboard, and
 * onPause cancels it so it does not fire after the screen is paused.
 */
package com.taldevo.webphone.boarding.view

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.log.Logger
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.R as WebphoneR
import com.taldevo.webphone.utils.CodeView
import com.taldevo.webphone.utils.KeyboardUtils
import com.taldevo.webphone.utils.launchCoroutineOn
import com.taldevo.webphone.webrtc.BasePairingActivity
import com.taldevo.webphone.webrtc.CodeHandlerConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class PinConnectActivity2 : BasePairingActivity() {

    companion object {
        const val TAG3 = "PinConnectActivity"
        const val DELAY_TO_SHOW_KEYBOARD = 500L

    }

    /**
     * Kept so onPause can cancel the pending keyboard coroutine; each openKeyboard call overwrites
     * it.
     */
    private var showKeyboardJob: Job? = null

    override val codeHandlerConfig: CodeHandlerConfig = CodeHandlerConfig(
        includeRefreshCode = true
    )

    // Waits briefly before focusing the first code field and showing the keyboard.
    private fun openKeyboard() {
        showKeyboardJob = launchCoroutineOn {
            Logger.debug(TAG3, "openKeyboard timer started.")
            delay(DELAY_TO_SHOW_KEYBOARD)
            // If the code view has no field at index 0, nothing is focused and the finish log is
            // skipped.
            this@PinConnectActivity2.findViewById<CodeView>(WebphoneR.id.code_view).getEditText(0)?.run {
                requestFocus()
                KeyboardUtils.showKeyboard(true, this)
                Logger.debug(TAG3, "openKeyboard timer finished. Keyboard showed.")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paris_pin_connect)
        Logger.debug(TAG3, "Pin code was launched.")

        findViewById<ImageView>(WebphoneR.id.back_button).apply {
            setOnClickListener {
                // Hides the keyboard before finishing, so it does not stay up over the previous
                // screen.
                KeyboardUtils.showKeyboard(false, it)
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        val connectBtn = findViewById<View>(WebphoneR.id.boarding_continue_btn_container)
            .findViewById<Button>(WebphoneR.id.boarding_continue_btn).apply {
            setText(R.string.paris_connect)
            contentDescription = getString(R.string.paris_connect)
            // Sets the starting state; the change listener below updates it on every edit.
            isEnabled = this@PinConnectActivity2.findViewById<CodeView>(WebphoneR.id.code_view).isComplete()
            setOnClickListener {
                // pairingHandler is nullable, so a tap does nothing when it is null.
                pairingHandler?.submitCode(
                    this@PinConnectActivity2.findViewById<CodeView>(WebphoneR.id.code_view).getCode()
                )
            }
        }

        openKeyboard()

        findViewById<TextView>(WebphoneR.id.pin_instruction).apply {
            text = getString(R.string.paris_enter_pin_instruction, getString(R.string.app_name))
        }

        findViewById<CodeView>(WebphoneR.id.code_view).setChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after each edit, so deleting a digit disables the button again.
                connectBtn.isEnabled = findViewById<CodeView>(WebphoneR.id.code_view).isComplete()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops the delayed focus from running while the activity is paused.
        showKeyboardJob?.cancel()
    }


}
