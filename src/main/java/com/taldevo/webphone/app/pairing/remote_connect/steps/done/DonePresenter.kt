package com.taldevo.webphone.app.pairing.remote_connect.steps.done

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.l.remote_connect.boarding.done.DoneController
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen

/**
 * The last onboarding step: once confirmed, the onboarding is over and the session search shows.
 */
class DonePresenter(
    private val remoteConnectConfig: RemoteConnectConfig,
    private val navigator: RemoteConnectScreen
) : DoneController {

    private var view: RemoteConnectView? = null

    override fun attachView(view: RemoteConnectView) {
        this.view = view
    }

    override fun start() {
    }

    override fun stop() {
        view = null
    }

    override fun onDoneButtonClicked() {
        remoteConnectConfig.setStepEnabled(RemoteConnectScreen.Step.DONE, false)
        // showNextPage leaves the current page when no step remains, so the search is shown here.
        navigator.showPage(RemoteConnectScreen.Step.SESSION_SEARCH)
    }
}
