package com.taldevo.webphone.app.pairing.remote_connect.sms_auth

/**
 * Function reference that forwards to the controller's fail callback.
 */

internal class FailReference(private val controller: SmsAuthController) : Function0<Unit> {
    /**
     * Lets the controller's fail method be passed as a () -> Unit callback.
     */
    override fun invoke() {
        controller.fail()
    }
}
