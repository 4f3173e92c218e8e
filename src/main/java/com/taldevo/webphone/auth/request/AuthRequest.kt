/*
 * Ensures the app holds an anonymous session with a registered device before it talks to
 * SignalApi. authenticate returns true at once if the helper is already authenticated. Otherwise
 * it clears the pairing id, signs in anonymously, and only if that succeeds registers the device.
 * Both callback-based calls are wrapped with suspendCoroutine so they can run in sequence.
 * Registration must come second because its success handler saves the helper's id and access
 * tokens.
 */
package com.taldevo.webphone.auth.request

import android.content.Context
import com.taldevo.signal.ApiException
import com.taldevo.signal.model.DeviceInfo
import com.taldevo.signal.model.RegisterDeviceRequest
import com.taldevo.webphone.WebPhoneApplication
import com.taldevo.webphone.auth.AnonymousAuthHelper
import com.taldevo.webphone.reporting.ConfigHelper
import com.taldevo.webphone.reporting.ErrorReporter
import com.taldevo.webphone.pairing.DeviceCheck
import com.taldevo.webphone.setup.SignalApi
import com.taldevo.webphone.setup.TransferCallback
import com.taldevo.webphone.setup.http.PhoneRepository
import app.log.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import net.openid.appauth.AuthorizationService

/**
 * Request authentication with SignalApi.
 */
class AuthRequest(
    private val anonymousAuthHelper: AnonymousAuthHelper,
    private val phoneRepository: PhoneRepository,
    private val pairConfig: DeviceCheck,
) {

    /**
     * Returns true only when a session already exists, or when both sign-in and device
     * registration succeed. Any failure returns false.
     */
    suspend fun authenticate(): Boolean {
        if (anonymousAuthHelper.isAuthenticated()) {
            return true
        }
        val context = WebPhoneApplication.getInstance()

        // Drops the stored pairing id before a new session is created.
        pairConfig.setPairingId(null)
        return if (signInAnonymously()) {
            registerDevice(context)
        } else {
            false
        }
    }

    /**
     * Turns the dynamic-registration callback into a Boolean. An exception gives false and is
     * reported. Otherwise the result is true, and the token response itself is not read.
     */
    private suspend fun signInAnonymously(): Boolean = suspendCoroutine { cont ->
        anonymousAuthHelper.dynamicRegister(object : AuthorizationService.TokenResponseCallback {
            override fun onTokenRequestCompleted(
                response: TokenResponse?,
                ex: AuthorizationException?,
            ) {
                if (ex != null) {
                    cont.resume(false)
                    ErrorReporter.getInstance().captureException(ex)
                } else {
                    cont.resume(true)
                }
            }
        })
    }

    /**
     * Asks SignalApi to pair a device that reports the "Android" platform, and resumes with the
     * outcome.
     */
    private suspend fun registerDevice(context: Context): Boolean = suspendCoroutine { cont ->
        SignalApi.requestPairing(
            context,
            DeviceInfo().platform("Android"),
            object : TransferCallback<RegisterDeviceRequest>() {
                override fun onFailure(
                    error: ApiException?,
                    statusCode: Int,
                    responseHeaders: Map<String, List<String>>?,
                ) {
                    Logger.errorWithException(TAG, "failed registering device", error)
                    // Logs the anonymous helper out after a failed registration, then resumes with
                    // false.
                    anonymousAuthHelper.logout()
                    cont.resume(false)
                    ErrorReporter.getInstance().captureException(error)
                }

                override fun onSuccess(
                    result: RegisterDeviceRequest?,
                    statusCode: Int,
                    responseHeaders: Map<String, List<String>>?,
                ) {
                    // Saves the tokens from the earlier sign-in as the account id and session id,
                    // then clears the phone repository before reporting success.
                    ConfigHelper.setAccountId(context, anonymousAuthHelper.idToken)
                    ConfigHelper.setSessionId(context, anonymousAuthHelper.accessToken)
                    phoneRepository.clear()
                    cont.resume(true)
                }
            },
        )
    }

    companion object {
        const val TAG = "AuthRequest"
    }
}
