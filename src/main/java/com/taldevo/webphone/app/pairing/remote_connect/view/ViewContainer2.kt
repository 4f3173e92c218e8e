/*
 * Wires a presenter and a view to each other, then swaps the view into the container and starts
 * the presenter.
 */
package com.taldevo.webphone.app.pairing.remote_connect.view

import android.view.ViewGroup
import com.taldevo.webphone.utils.launchCoroutineOn

class ViewContainer2(private val lytContainer: ViewGroup) {

    fun attachView(view: RemoteConnectView, controller: RemoteConnectPresenter) {
        controller.attachView(view)
        view.setController(controller)
        // start runs only after the new view has been added.
        launchCoroutineOn {
            lytContainer.removeAllViews()
            lytContainer.addView(view.createView(lytContainer))
            controller.start()
        }
    }
}
