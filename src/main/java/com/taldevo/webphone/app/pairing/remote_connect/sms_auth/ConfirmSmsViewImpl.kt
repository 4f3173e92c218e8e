/*
 * Inflates the SMS confirm page and hands the trimmed typed code to SmsAuthController when confirm
 * is tapped. showError puts a message on the error line. setController has to run before the first
 * tap, because the listener reads the lateinit controller at that point.
 */
package com.taldevo.webphone.app.pairing.remote_connect.sms_auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.setup.http.AuthSms

/**
 * The SMS confirm page: the code field (for when the SMS is not read by itself), an error line
 * and the confirm button.
 */
class ConfirmSmsViewImpl(override var layoutInflater: LayoutInflater) : RemoteConnectView {

    private lateinit var controller: SmsAuthController
    /**
     * Null until createView runs, so a showError call that comes earlier is dropped.
     */
    private var txtError: TextView? = null

    override fun createView(parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.boarding_l_sms_confirm, parent, false)
        val edtSmsCode = view.findViewById<EditText>(R.id.edtSmsCode)
        txtError = view.findViewById(R.id.txtError)
        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Trimmed so that leading or trailing spaces or a line break are not sent with the
            // code.
            controller.success(AuthSms(edtSmsCode.text.toString().trim()))
        }
        return view
    }

    override fun setController(controller: RemoteConnectPresenter) {
        this.controller = controller as SmsAuthController
    }

    fun showError(@StringRes message: Int) {
        txtError?.setText(message)
    }
}
