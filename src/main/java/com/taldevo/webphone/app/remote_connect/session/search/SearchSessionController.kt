/*
 * Drives the session search page. start shows the search panel and, when the screen was opened to
 * search, runs a search by itself. A search asks StatusRequest for sessions, takes the first
 * pending one, names its sender with ContactLookup, and stores the session id and contact in
 * RemoteConnectConfig, where the accept and reject handlers read them later. Every request runs in
 * one main-thread scope that stop cancels.
 */
package com.taldevo.webphone.app.remote_connect.session.search

import com.taldevo.phone.ApiException
import com.taldevo.phone.model.InviteStatus
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.features.remote_connect.requests.PairingRequest
import com.taldevo.webphone.app.features.remote_connect.requests.StatusRequest
import com.taldevo.webphone.app.pairing.remote_connect.contacts.ContactLookup
import com.taldevo.webphone.app.pairing.remote_connect.session.handler.SessionExceptionHandler
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The session search page: looks up a pending invite for this phone, shows who sent it, and
 * answers it. An accepted invite opens the session page.
 */
class SearchSessionController(
    private val navigator: RemoteConnectScreen,
    private val remoteConnectConfig: RemoteConnectConfig,
    private val statusRequest: StatusRequest,
    private val pairingRequest: PairingRequest,
    private val contactLookup: ContactLookup
) : SearchSessionPresenter {

    private var view: SearchSessionView? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; Dispatchers.Main lets the
     * coroutines update the view directly.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + SessionExceptionHandler(CoroutineExceptionHandler)
    )

    override fun attachView(view: RemoteConnectView) {
        this.view = view as SearchSessionView
    }

    override fun start() {
        view?.showSearch()
        if (navigator.consumeSearchFlag()) {
            onSearchClicked()
        }
    }

    override fun stop() {
        scope.cancel()
        view = null
    }

    override fun onSearchClicked() {
        view?.setLoading(true)
        scope.launch {
            try {
                // For sessions with the statuses accepted, pending, pending, the second one is
                // taken and the third is ignored.
                val invite = statusRequest.retrieveSessions().firstOrNull { it.status == "pending" }
                if (invite == null) {
                    view?.showSearch()
                } else {
                    val contact = contactLookup.find(invite.inviterPhoneNumber)
                    // Stored so that onAcceptClicked and onRejectClicked can answer this invite
                    // after this coroutine has ended.
                    remoteConnectConfig.sessionId = invite.sessionId
                    remoteConnectConfig.currentContact = contact
                    view?.showSession(contact)
                }
            } catch (e: ApiException) {
                // A failed status request falls back to the search panel, the same as finding no
                // invite.
                view?.showSearch()
            } finally {
                // Clears the spinner on every path, including no invite and a failed request.
                view?.setLoading(false)
            }
        }
    }

    override fun onAcceptClicked() {
        // With no stored session id, because no invite was found or it was cleared, the tap does
        // nothing.
        val sessionId = remoteConnectConfig.sessionId ?: return
        scope.launch {
            try {
                pairingRequest.reply(sessionId, InviteStatus.ACCEPTED)
                // Runs only after the reply succeeded; a failed reply clears the invite and
                // returns to the search panel.
                navigator.showPage(RemoteConnectScreen.Step.SESSION_MANAGE)
            } catch (e: ApiException) {
                onCancelClicked()
            }
        }
    }

    override fun onRejectClicked() {
        val sessionId = remoteConnectConfig.sessionId ?: return
        // The id is read before clearing, so the panel returns at once while the rejection is
        // still sent for that id.
        onCancelClicked()
        scope.launch {
            pairingRequest.reply(sessionId, InviteStatus.REJECTED)
        }
    }

    /** Leaves the invite unanswered. */
    override fun onCancelClicked() {
        remoteConnectConfig.clearSession()
        view?.showSearch()
    }

    override fun onDmcLinkClicked() {
        navigator.openOnboardingOrIntro()
    }
}
