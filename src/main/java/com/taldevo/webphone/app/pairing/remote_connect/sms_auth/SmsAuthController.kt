package com.taldevo.webphone.app.pairing.remote_connect.sms_auth

import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.phone.ApiException
import com.taldevo.phone.model.SendSmsVerificationPhoneResponse
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.features.remote_connect.requests.awaitPhoneCall
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.setup.http.AuthSms
import com.taldevo.webphone.setup.http.PhoneRepository
import com.taldevo.webphone.setup.http.PhoneStateReader
import com.taldevo.webphone.setup.http.SmsAuthManager
import com.taldevo.webphone.setup.http.SmsSender
import com.taldevo.webphone.utils.launchCoroutineOn

/**
 * The SMS confirm step: has a code texted to the temp number and checks the code, read from the
 * incoming SMS or typed, with the backend. Once checked, the temp number is the phone number.
 */
class SmsAuthController(
    private val navigator: RemoteConnectScreen,
    private val smsSender: SmsSender,
    private val phoneStateReader: PhoneStateReader,
    private val phoneRepository: PhoneRepository,
    private val smsAuthManager: SmsAuthManager,
    private val remoteConnectConfig: RemoteConnectConfig
) : RemoteConnectPresenter {

    private var view: ConfirmSmsViewImpl? = null

    override fun attachView(view: RemoteConnectView) {
        this.view = view as ConfirmSmsViewImpl
    }

    override fun start() {
        launchCoroutineOn {
            try {
                awaitPhoneCall<SendSmsVerificationPhoneResponse> {
                    smsSender.sendSmsVerification(phoneRepository.tempPhoneNumber, it)
                }
            } catch (e: ApiException) {
                smsAuthManager.release()
                view?.showError(R.string.sms_code_send_failed)
            }
        }
        if (phoneStateReader.canReceiveSms()) {
            smsAuthManager.waitForCode(SuccessReference(this), FailReference(this))
        } else {
            fail()
        }
    }

    override fun stop() {
        smsAuthManager.release()
        view = null
    }

    /** A code came, by SMS or typed: the backend checks it against the temp number. */
    fun success(authSms: AuthSms) {
        launchCoroutineOn {
            try {
                awaitPhoneCall<Void?> { smsSender.verifySmsCode(phoneRepository.tempPhoneNumber, authSms.code, it) }
            } catch (e: ApiException) {
                view?.showError(R.string.sms_code_wrong)
                return@launchCoroutineOn
            }
            smsAuthManager.release()
            phoneRepository.confirmTempPhoneNumber()
            remoteConnectConfig.setStepEnabled(RemoteConnectScreen.Step.SMS_CONFIRM, false)
            navigator.showNextPage()
        }
    }

    /** No SMS can come or none came in time: the code is left to be typed. */
    fun fail() {
        view?.showError(R.string.sms_code_not_received)
    }
}
