/*
 * Builds the presenter for each remote-connect onboarding step and decides which steps are
 * enabled. Every presenter shares the same navigator, and most also share remoteConnectConfig, so
 * the step flags written by getSteps reach them. The intro, contacts, done and SMS presenters
 * receive that config, while the phone-input presenter does not. The phone-input and SMS
 * presenters each get a fresh PhoneRepository built from context rather than the injected one,
 * which only getSteps uses.
 */
package com.taldevo.webphone.app.pairing.remote_connect.steps

import android.content.Context
import android.telephony.TelephonyManager
import com.taldevo.webphone.app.pairing.remote_connect.sms_auth.SmsAuthController
import com.taldevo.webphone.app.pairing.remote_connect.steps.phone_input.PhoneInputController
import com.taldevo.webphone.app.l.remote_connect.boarding.contacts.ContactsController
import com.taldevo.webphone.app.pairing.remote_connect.steps.contacts.ContactsPresenter
import com.taldevo.webphone.app.l.remote_connect.boarding.done.DoneController
import com.taldevo.webphone.app.pairing.remote_connect.steps.done.DonePresenter
import com.taldevo.webphone.app.remote_connect.PermissionRequester
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.app.pairing.remote_connect.steps.intro.IntroPresenter
import com.taldevo.webphone.app.remote_connect.intro.RemoteConnectPresenter as IntroController
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider
import com.taldevo.webphone.setup.PermissionChecker
import com.taldevo.webphone.setup.http.PhoneRepository
import com.taldevo.webphone.setup.http.PhoneStateReader
import com.taldevo.webphone.setup.http.SmsAuthManager
import com.taldevo.webphone.setup.http.SmsSender
import com.taldevo.webphone.utils.phone.PhoneInfo

class StepFactory(
    private val context: Context,
    private val navigator: RemoteConnectScreen,
    private val remoteConnectConfig: RemoteConnectConfig,
    private val phoneRepository: PhoneRepository
) {

    /**
     * Feature flags are read from context on every call, so the permission checker gets the flags
     * current at creation time.
     */
    fun createPermissionPresenter(permissionRequest: PermissionRequester): ContactsController {
        val features = FeatureFlagsProvider.getFeatures(context)
        return ContactsPresenter(navigator, PermissionChecker(context, features), permissionRequest, remoteConnectConfig)
    }

    fun createDonePresenter(): DoneController {
        return DonePresenter(remoteConnectConfig, navigator)
    }

    /**
     * TelephonyManager is fetched from the system service on each call and wrapped in PhoneInfo.
     */
    fun createPhoneInputPresenter(): PhoneInputController {
        return PhoneInputController(
            navigator,
            PhoneInfo(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager),
            PhoneRepository(context)
        )
    }

    fun createIntroPresenter(): IntroController {
        return IntroPresenter(remoteConnectConfig, navigator)
    }

    /**
     * SmsAuthManager is a shared object; initialize runs with context on each call before the
     * object is passed to the controller.
     */
    fun createSmsConfirmPresenter(): SmsAuthController {
        SmsAuthManager.initialize(context)
        return SmsAuthController(
            navigator,
            SmsSender(context),
            PhoneStateReader(context),
            PhoneRepository(context),
            SmsAuthManager,
            remoteConnectConfig
        )
    }

    /**
     * Always returns all five steps in a fixed order; only the enabled flags in
     * remoteConnectConfig vary. Example: a stored number enables PHONE_INPUT and SMS_CONFIRM and
     * leaves INTRO as it was, while null disables all three.
     */
    fun getSteps(): List<RemoteConnectScreen.Step> {
        val phoneNumber = phoneRepository.getPhoneNumber()
        val isSmsConfirmStep = phoneNumber != null
        remoteConnectConfig.setStepEnabled(
            RemoteConnectScreen.Step.PHONE_INPUT,
            isSmsConfirmStep
        )
        remoteConnectConfig.setStepEnabled(
            RemoteConnectScreen.Step.SMS_CONFIRM,
            isSmsConfirmStep
        )

        // INTRO is only ever switched off here, never switched on.
        if (!isSmsConfirmStep) {
            remoteConnectConfig.setStepEnabled(RemoteConnectScreen.Step.INTRO, false)
        }

        val steps = arrayListOf(
            RemoteConnectScreen.Step.INTRO,
            RemoteConnectScreen.Step.PHONE_INPUT,
            RemoteConnectScreen.Step.SMS_CONFIRM,
            RemoteConnectScreen.Step.CONTACTS,
            RemoteConnectScreen.Step.DONE
        )

        return steps
    }
}
