package com.taldevo.webphone.app.pairing.remote_connect.steps.contacts

import android.Manifest
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.l.remote_connect.boarding.contacts.ContactsController
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.PermissionRequester
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.setup.PermissionChecker

/**
 * The contacts step: asks for the contacts permission, which lets a session invite be matched to
 * the contact who sent it. The step counts as done once the permission is held or skipped.
 */
class ContactsPresenter(
    private val navigator: RemoteConnectScreen,
    private val permissionChecker: PermissionChecker,
    private val permissionRequester: PermissionRequester,
    private val remoteConnectConfig: RemoteConnectConfig
) : ContactsController {

    private var view: RemoteConnectView? = null

    override fun attachView(view: RemoteConnectView) {
        this.view = view
    }

    override fun start() {
        // Granted before (e.g. in the app's own onboarding): nothing to ask.
        if (permissionChecker.hasContactsPermission()) {
            completeStep()
        }
    }

    override fun stop() {
        view = null
    }

    override fun onFirstButtonClicked() {
        permissionRequester.requestPermissions(listOf(Manifest.permission.READ_CONTACTS)) { granted ->
            // On denial the page stays, so the user can ask again or skip.
            if (granted) {
                completeStep()
            }
        }
    }

    override fun onSecondButtonClicked() {
        completeStep()
    }

    override fun onIconClicked() {
        navigator.openOnboardingOrIntro()
    }

    private fun completeStep() {
        remoteConnectConfig.setStepEnabled(RemoteConnectScreen.Step.CONTACTS, false)
        navigator.showNextPage()
    }
}
