package com.taldevo.webphone.app.features.remote_connect.requests

import com.taldevo.webphone.setup.http.PhoneRequestClient

/**
 * Finds the room of an accepted session, which the phone joins to connect.
 */
class RoomRequest(private val client: PhoneRequestClient) {

    /** The session's room id, or null while the session has none (not accepted). */
    suspend fun getRoomId(sessionId: String): String? =
        awaitPhoneCall { client.retrieveSessionStatus(sessionId, it) }.roomId
}
