package com.taldevo.webphone.app.pairing.remote_connect.steps.intro

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.app.remote_connect.intro.RemoteConnectPresenter

/**
 * The intro step. Sign-up and terms are run by the intro's SetupController (see
 * RemoteConnectActivity.createIntroView); this presenter handles the way back to the app's own
 * screens.
 */
class IntroPresenter(
    private val remoteConnectConfig: RemoteConnectConfig,
    private val navigator: RemoteConnectScreen
) : RemoteConnectPresenter {

    private var view: RemoteConnectView? = null

    override fun attachView(view: RemoteConnectView) {
        this.view = view
    }

    override fun attachView2(view: RemoteConnectView) {
        attachView(view)
    }

    override fun start() {
    }

    override fun stop() {
        view = null
    }

    override fun onConnectClick() {
        navigator.openOnboardingOrIntro()
    }
}
