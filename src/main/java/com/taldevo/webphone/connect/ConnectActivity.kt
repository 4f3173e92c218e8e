package com.taldevo.webphone.connect

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.taldevo.webphone.discovery.BasePresenter
import com.taldevo.webphone.discovery.PermissionsViewBase
import com.taldevo.webphone.onboarding.devicename.DeviceNamePresenter
import com.taldevo.webphone.onboarding.devicename.DeviceNameView
import com.taldevo.webphone.onboarding.navigation.OnboardingFlow
import com.taldevo.webphone.permissions.ui.PermissionsControllerImpl
import com.taldevo.webphone.permissions.ui.PermissionsView
import com.taldevo.webphone.session.ConnectingNotifier
import com.taldevo.webphone.session.WebRtcCallSession
import com.taldevo.webphone.setup.SupportApi
import com.taldevo.webphone.ui.onboarding.auxsession.lifecycle.AuxLifeCycle

/**
 * The support code flow's screen. Its steps, in order: the device name (shown while a PC or aux
 * session is connected, passed at once when none is), the permissions page and the support code
 * screen. Each step's presenter moves the flow on through next(), or it goes on at once when
 * canProceed() allows; the step left is released.
 */
class ConnectActivity : AppCompatActivity(), OnboardingFlow {

    private lateinit var container: FrameLayout

    /** The steps not shown yet; each shows its view and returns its presenter. */
    private val steps = ArrayDeque<() -> BasePresenter>()

    private var presenter: BasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        steps.addAll(listOf(::showDeviceName, ::showPermissions, ::showCode))
        next()
    }

    /** Releases the step shown and shows the next; the screen finishes after the last. */
    override fun next() {
        presenter?.release()
        presenter = null
        val step = steps.removeFirstOrNull() ?: return finish()
        val shown = step()
        presenter = shown
        if (shown.canProceed()) {
            next()
        }
    }

    private fun showDeviceName(): BasePresenter = showStep(DeviceNameView(layoutInflater),
        DeviceNamePresenter(this, WebRtcCallSession(), AuxLifeCycle.INSTANCE, ConnectingNotifier(this)))

    private fun showPermissions(): BasePresenter = showStep(PermissionsView(layoutInflater), PermissionsControllerImpl(this, this))

    private fun showCode(): BasePresenter {
        val view = ConnectView(layoutInflater)
        val controller = ConnectControllerImpl(this, view, SupportApi(applicationContext), this)
        val shown = view.createView(container)
        view.setController(controller)
        return show(shown, controller)
    }

    private fun showStep(view: PermissionsViewBase, presenter: BasePresenter): BasePresenter {
        val shown = view.createView(container)
        view.attachController(presenter)
        presenter.setView(view)
        return show(shown, presenter)
    }

    private fun show(view: View?, presenter: BasePresenter): BasePresenter {
        container.removeAllViews()
        container.addView(view)
        presenter.initialize()
        presenter.bindView()
        return presenter
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        (presenter as? PermissionsControllerImpl)?.onRequestResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (presenter as? PermissionsControllerImpl)?.onRequestResult(requestCode)
    }

    override fun onDestroy() {
        presenter?.release()
        presenter = null
        super.onDestroy()
    }
}
