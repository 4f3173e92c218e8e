package com.taldevo.webphone.app.pairing.remote_connect.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One page of the remote-connect screen: it inflates its view into the page container and is
 * driven by its presenter (see ViewContainer2).
 */
interface RemoteConnectView {
    var layoutInflater: LayoutInflater

    fun createView(parent: ViewGroup): View?

    fun setController(controller: RemoteConnectPresenter)
}
