/*
 * Drives the session page. start hooks the session controller's listener to showState, asks for
 * the room of the stored session when no call is connected or connecting, and draws the current
 * state. The room id from RoomRequest goes to the session connector. The buttons either open file
 * sharing or end the session and return to the search page; stop stops the session controller and
 * drops the view.
 */
package com.taldevo.webphone.app.features.remote_connect.session.handler

import com.taldevo.phone.ApiException
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.features.remote_connect.requests.RoomRequest
import com.taldevo.webphone.app.l.remote_connect.session.handler.SessionManageViewImpl
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.app.remote_connect.session.RemoteConnectSessionController
import com.taldevo.webphone.helpers.SessionConnectorImpl
import com.taldevo.webphone.sharefeed.message.ShareItemRepository
import com.taldevo.webphone.utils.launchCoroutineOn
import com.taldevo.webphone.webrtc.WebRtcCallManager

/**
 * The session page: joins the room of the accepted session, shows its state, opens file sharing
 * and ends the session.
 */
class RemoteConnectHandler(
    private val roomRequest: RoomRequest,
    private val sessionConnector: SessionConnectorImpl,
    private val remoteConnectConfig: RemoteConnectConfig,
    private val shareItemRepository: ShareItemRepository,
    private val storagePermissionToggle: () -> Unit,
    private val navigator: RemoteConnectScreen
) : RemoteConnectPresenter {

    private val session = RemoteConnectSessionController()
    private var view: SessionManageViewImpl? = null

    override fun attachView(view: RemoteConnectView) {
        // Only a SessionManageViewImpl fits; any other RemoteConnectView throws
        // ClassCastException.
        this.view = view as SessionManageViewImpl
    }

    override fun start() {
        session.setListener { showState() }
        val state = session.state
        val sessionId = remoteConnectConfig.sessionId
        // Without a stored session id there is no room to join, and a call that is already
        // connected or connecting is not joined twice.
        if (sessionId != null && state != WebRtcCallManager.SessionState.CONNECTED &&
            state != WebRtcCallManager.SessionState.CONNECTING) {
            launchCoroutineOn {
                try {
                    // A null room id leaves the connection alone. Only ApiException is caught, and
                    // on it the page is redrawn with the state as it stands.
                    roomRequest.getRoomId(sessionId)?.let { sessionConnector.connectRemote(it) }
                } catch (e: ApiException) {
                    showState()
                }
            }
        }
        showState()
    }

    override fun stop() {
        session.stop()
        view = null
    }

    fun onShareFilesClicked() {
        storagePermissionToggle()
        navigator.openShareFiles()
    }

    /** Ends the session and forgets its files, then goes back to the search. */
    fun onDisconnectClicked() {
        sessionConnector.disconnectRemote()
        shareItemRepository.clear()
        remoteConnectConfig.clearSession()
        navigator.showPage(RemoteConnectScreen.Step.SESSION_SEARCH)
    }

    private fun showState() {
        // The contact's name comes first; the session's own remote name is used only when no
        // contact is set.
        val name = remoteConnectConfig.currentContact?.name ?: session.remoteName
        view?.showSession(name, session.state)
    }
}
