package com.taldevo.webphone.app.pairing.remote_connect.view

/**
 * Drives one page of the remote-connect screen. ViewContainer2 attaches the page's view, then
 * starts the presenter once the view is shown.
 */
interface RemoteConnectPresenter {
    fun attachView(view: RemoteConnectView)

    fun start()

    fun stop()
}
