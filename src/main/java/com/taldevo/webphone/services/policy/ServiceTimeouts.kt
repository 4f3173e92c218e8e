package com.taldevo.webphone.services.policy

import com.taldevo.webphone.utils.EventBus

/**
 * The one bus between the Policy RPC service (PolicyImpl, talking to the PC) and the remote
 * connect screens: send-files and share-screen requests each way, and the answers to them. Each
 * request carries an id that its answer repeats.
 */
object ServiceTimeouts {

    val eventBus = EventBus<Event>()

    sealed class Event(val id: String) {
        /** The PC asks to send the files to the phone; the user answers with Answer. */
        class SendFiles(id: String, val name: String, val files: List<SharedFile>) : Event(id)

        /** The phone asks to send the files to the PC; the PC answers with Response. */
        class SendFilesRequest(id: String, val name: String, val files: List<SharedFile>) : Event(id)

        /** The user's answer to a request of the PC, to be sent to the PC. */
        class Answer(id: String, val accepted: Boolean) : Event(id)

        /** The PC's answer to a request of the phone. */
        class Response(id: String, val accepted: Boolean) : Event(id)

        /** The PC asks to share the phone's screen. */
        class SendScreen(id: String) : Event(id)
    }
}
