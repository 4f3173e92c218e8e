/*
 * Inflates the session page, sends its share and disconnect taps to the RemoteConnectHandler it is
 * given, and fills in the contact name, state text and share button when showSession is called.
 * setController has to run before the first tap, because each listener reads the lateinit
 * controller at tap time. showSession does nothing until createView has kept the inflated view.
 */
package com.taldevo.webphone.app.l.remote_connect.session.handler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.features.remote_connect.session.handler.RemoteConnectHandler
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.webrtc.WebRtcCallManager

/**
 * The session page: who is on the other side, the connection state, and the share and
 * disconnect buttons.
 */
class SessionManageViewImpl(override var layoutInflater: LayoutInflater) : RemoteConnectView {

    /**
     * Set by setController; the cast there throws ClassCastException for any presenter that is not
     * a RemoteConnectHandler.
     */
    private lateinit var controller: RemoteConnectHandler
    /**
     * Kept from createView so that showSession can find its fields; it stays null until then.
     */
    private var view: View? = null

    override fun createView(parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.remote_connect_session_manage, parent, false)
        view.findViewById<Button>(R.id.btnShareFiles).setOnClickListener { controller.onShareFilesClicked() }
        view.findViewById<Button>(R.id.btnDisconnect).setOnClickListener { controller.onDisconnectClicked() }
        this.view = view
        return view
    }

    override fun setController(controller: RemoteConnectPresenter) {
        this.controller = controller as RemoteConnectHandler
    }

    fun showSession(name: String?, state: WebRtcCallManager.SessionState?) {
        val view = view ?: return
        // A null name shows as an empty line.
        view.findViewById<TextView>(R.id.txtSessionContact).text = name.orEmpty()
        // A null state, or any state not listed, shows the disconnected text.
        view.findViewById<TextView>(R.id.txtSessionState).setText(
            when (state) {
                WebRtcCallManager.SessionState.CONNECTED -> R.string.connected
                WebRtcCallManager.SessionState.CONNECTING -> R.string.connecting_notification_text
                WebRtcCallManager.SessionState.DISCONNECTING -> R.string.disconnecting
                else -> R.string.disconnected
            }
        )
        // Sharing is offered only while CONNECTED; CONNECTING and DISCONNECTING leave the button
        // disabled.
        view.findViewById<Button>(R.id.btnShareFiles).isEnabled = state == WebRtcCallManager.SessionState.CONNECTED
    }
}
