package com.taldevo.webphone.connect

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.taldevo.webphone.discovery.DiscoverySupportClient
import com.taldevo.webphone.discovery.PermissionsViewBase
import com.taldevo.webphone.discovery.listener.DiscoveryListener
import com.taldevo.webphone.onboarding.navigation.OnboardingFlow
import com.taldevo.webphone.setup.SupportApi

/**
 * The support code screen's controller: a DiscoverySupportClient gets a code from the support
 * backend and polls it until the support side joins with it (the client then starts the support
 * call) or it expires. Each code has a client of its own, so a code that was replaced tells the
 * screen nothing more. ConnectView is no PermissionsViewBase, so the view comes with the constructor.
 */
class ConnectControllerImpl(
    private val context: Context,
    private val view: ConnectContract.ConnectContractView,
    private val supportApi: SupportApi,
    private var navigator: OnboardingFlow
) : ConnectController {

    private val handler = Handler(Looper.getMainLooper())

    /** The listener of the code shown, with its client. */
    private var shown: CodeListener? = null

    /** A start that brought no code within a poll interval has failed; the client keeps retrying it. */
    private val startCheck = Runnable {
        val client = shown?.client
        if (client != null && client.isPolling && !client.hasToken()) {
            view.showReconnectSnackbar()
        }
    }

    private inner class CodeListener : DiscoveryListener {
        val client = DiscoverySupportClient(context.applicationContext, supportApi, this)

        override fun onTokenReceived(token: String) = whileShown {
            view.dismissSnackbar()
            view.setCode(ConnectCode(token))
        }

        override fun onExpired(token: String?) = whileShown {
            view.setProgressBarVisible(false)
            view.setCodeExpiredVisible(true)
        }

        /** Runs action on the main thread, unless a new code has replaced this one. */
        private fun whileShown(action: () -> Unit) {
            handler.post {
                if (shown === this) {
                    action()
                }
            }
        }
    }

    override fun getNavigator(): OnboardingFlow = navigator

    override fun setNavigator(navigator: OnboardingFlow) {
        this.navigator = navigator
    }

    override fun setView(view: PermissionsViewBase) {
    }

    override fun initialize() {
        onCreate()
    }

    override fun bindView() {
        startCode()
    }

    /** The flow's last step: it ends in the call. */
    override fun canProceed(): Boolean = false

    override fun release() {
        handler.removeCallbacks(startCheck)
        shown?.client?.stop()
        shown = null
    }

    override fun onShareClicked() {
        val code = shown?.client?.token ?: return
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code)
        context.startActivity(Intent.createChooser(text, null))
    }

    /** Polls the code shown again if it had stopped; without a live code, a new one is fetched. */
    override fun onJoinClicked() {
        view.setProgressBarVisible(true)
        val client = shown?.client
        if (client != null && client.hasToken()) {
            client.resumePolling()
        } else {
            startCode()
        }
    }

    override fun onRefreshClicked() {
        view.setProgressBarVisible(false)
        startCode()
    }

    override fun onReconnectCancelled() {
        handler.removeCallbacks(startCheck)
        shown?.client?.stop()
        view.setProgressBarVisible(false)
    }

    /** Stops the client of the code shown, and has a new one fetch a new code and poll it. */
    private fun startCode() {
        release()
        view.resetCodeViews()
        view.setCodeExpiredVisible(false)
        val listener = CodeListener()
        shown = listener
        // The listener shows the code and its expiry.
        listener.client.connect({ }, null)
        handler.postDelayed(startCheck, DiscoverySupportClient.POLL_INTERVAL_MS.toLong())
    }
}
