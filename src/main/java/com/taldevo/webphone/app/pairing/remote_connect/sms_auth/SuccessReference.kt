package com.taldevo.webphone.app.pairing.remote_connect.sms_auth

import com.taldevo.webphone.setup.http.AuthSms

/**
 * Function reference that forwards a received auth SMS to the controller's success callback.
 */

internal class SuccessReference(
    private val controller: SmsAuthController
) : Function1<AuthSms, Unit> {
    /**
     * Lets the controller's success method be passed where an (AuthSms) -> Unit is expected.
     */
    override fun invoke(authSms: AuthSms) {
        controller.success(authSms)
    }
}
