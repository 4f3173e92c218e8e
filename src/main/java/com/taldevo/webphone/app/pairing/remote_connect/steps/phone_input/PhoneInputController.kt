package com.taldevo.webphone.app.pairing.remote_connect.steps.phone_input

import android.telephony.PhoneNumberUtils
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.l.remote_connect.boarding.phone_input.PhoneInputViewImpl
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.setup.http.PhoneRepository
import com.taldevo.webphone.utils.phone.PhoneInfo

/**
 * The phone number step: the typed number is kept as the temp number, which the SMS confirm step
 * then verifies.
 */
class PhoneInputController(
    private val navigator: RemoteConnectScreen,
    private val phoneInfo: PhoneInfo,
    private val phoneRepository: PhoneRepository
) : RemoteConnectPresenter {

    private val validNumber = Regex("\\+?\\d{6,15}")
    private var view: PhoneInputViewImpl? = null

    override fun attachView(view: RemoteConnectView) {
        this.view = view as PhoneInputViewImpl
    }

    override fun start() {
    }

    override fun stop() {
        view = null
    }

    /**
     * The continue button. A number without a country code is read as one of the SIM's country;
     * where that gives no valid number, the typed digits are kept as they are.
     */
    fun onContinueClicked(typed: String) {
        val number = PhoneNumberUtils.formatNumberToE164(typed, phoneInfo.simCountryIso)
            ?: typed.filter { it.isDigit() || it == '+' }
        if (!validNumber.matches(number)) {
            view?.showError(R.string.phone_input_invalid)
            return
        }
        phoneRepository.setTempPhoneNumber(number)
        RemoteConnectConfig.setStepEnabled(RemoteConnectScreen.Step.PHONE_INPUT, false)
        navigator.showNextPage()
    }
}
