/*
 * Suspends through awaitPhoneCall until the client's replyToSession callback arrives, then
 * discards its empty result.
 */
package com.taldevo.webphone.app.features.remote_connect.requests

import com.taldevo.phone.model.InviteStatus
import com.taldevo.webphone.setup.http.PhoneRequestClient

/**
 * Answers a remote connect session invite.
 */
class PairingRequest(private val client: PhoneRequestClient) {

    suspend fun reply(sessionId: String, status: InviteStatus) {
        awaitPhoneCall<Void?> { client.replyToSession(sessionId, status, it) }
    }
}
