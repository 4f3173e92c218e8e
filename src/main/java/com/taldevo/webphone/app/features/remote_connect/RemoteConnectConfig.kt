package com.taldevo.webphone.app.features.remote_connect

import com.taldevo.webphone.app.features.remote_connect.contact.ContactInfo
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.feed.model.FeedItem

/**
 * The state the remote-connect screens share: which onboarding steps still apply, and the
 * current session (its id, the person and device on the other side, the files picked to send).
 */
object RemoteConnectConfig {

    private val disabledSteps = mutableSetOf<RemoteConnectScreen.Step>()
    private var introCompleted = false

    /** Id of the running session, or null between sessions. */
    var sessionId: String? = null

    /** The person on the other side of the session. */
    var currentContact: ContactInfo? = null

    /** Name of the remote device the files go to. */
    var remoteName: String? = null

    /** The items picked to send in this session. */
    var shareItems: List<FeedItem>? = null

    /**
     * A disabled step is left out of the flow, as if it were done.
     */
    fun setStepEnabled(step: RemoteConnectScreen.Step, enabled: Boolean) {
        if (enabled) {
            disabledSteps.remove(step)
        } else {
            disabledSteps.add(step)
        }
    }

    fun setIntroCompleted(completed: Boolean) {
        introCompleted = completed
    }

    /**
     * Whether the flow goes past the step: it is disabled, or it is the intro and that is done.
     */
    fun isStepCompleted(step: RemoteConnectScreen.Step): Boolean {
        return step in disabledSteps || (step == RemoteConnectScreen.Step.INTRO && introCompleted)
    }

    /**
     * Forgets the values of the previous session before a new one starts.
     */
    fun clearSession() {
        sessionId = null
        currentContact = null
        remoteName = null
        shareItems = null
    }
}
