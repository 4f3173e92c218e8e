/*
 * Builds the phone number page of the remote connect flow. createView inflates the layout and
 * wires the continue button to pass the field's current text to the controller. showError writes a
 * message into the error line. setController must run before the button is tapped, because the
 * controller is a lateinit field. The controller passed in must be a PhoneInputController, or the
 * cast throws.
 */
package com.taldevo.webphone.app.l.remote_connect.boarding.phone_input

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.pairing.remote_connect.steps.phone_input.PhoneInputController
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView

/**
 * The phone number page: a number field, an error line and the continue button.
 */
class PhoneInputViewImpl(override var layoutInflater: LayoutInflater) : RemoteConnectView {

    private lateinit var controller: PhoneInputController
    private var txtError: TextView? = null

    override fun createView(parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.boarding_l_phone_input, parent, false)
        val edtPhoneNumber = view.findViewById<EditText>(R.id.edtPhoneNumber)
        // Kept so showError can reach it; before createView, showError does nothing.
        txtError = view.findViewById(R.id.txtError)
        view.findViewById<Button>(R.id.btnContinue).setOnClickListener {
            // The text is read at tap time and passed on exactly as typed, so any checking is left
            // to the controller.
            controller.onContinueClicked(edtPhoneNumber.text.toString())
        }
        return view
    }

    override fun setController(controller: RemoteConnectPresenter) {
        this.controller = controller as PhoneInputController
    }

    fun showError(@StringRes message: Int) {
        txtError?.setText(message)
    }
}
