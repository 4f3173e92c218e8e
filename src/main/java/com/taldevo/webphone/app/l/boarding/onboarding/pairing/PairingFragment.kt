/*
 * Inflates the unpaired home page, whose scan and type-code buttons call the hosting activity when
 * it is a MainActivity. Two flags decide, through render, whether the controls and the wait layout
 * are shown. The flags start from the arguments given to newInstance, and hideControls and
 * updateScan can change them later.
 */
package com.taldevo.webphone.app.l.boarding.onboarding.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.boarding.MainActivity

/**
 * Home page while no PC is paired: scan the PC's code or type it. While a scan made by another app
 * is being connected, a wait indicator takes the place of the controls.
 */
class PairingFragment : Fragment() {

    companion object {
        private const val ARG_HIDE_CONTROLS = "pairing.ARG_HIDE_CONTROLS"
        private const val ARG_EXTERNAL_APP_SCAN = "pairing.ARG_EXTERNAL_APP_SCAN"

        fun newInstance(hideControls: Boolean, isExternalAppScan: Boolean): PairingFragment =
            PairingFragment().apply {
                arguments = bundleOf(
                    ARG_HIDE_CONTROLS to hideControls,
                    ARG_EXTERNAL_APP_SCAN to isExternalAppScan
                )
            }
    }

    /**
     * Either flag being set hides the controls.
     */
    private var controlsHidden = false
    private var externalAppScan = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both flags are reread from the arguments each time the view is created.
        controlsHidden = arguments?.getBoolean(ARG_HIDE_CONTROLS) ?: false
        externalAppScan = arguments?.getBoolean(ARG_EXTERNAL_APP_SCAN) ?: false
        val view = inflater.inflate(R.layout.fragment_pairing, container, false)
        view.findViewById<View>(R.id.btnScanCode).setOnClickListener {
            (activity as? MainActivity)?.startWebRtcPairing()
        }
        view.findViewById<View>(R.id.btnUseCode).setOnClickListener {
            (activity as? MainActivity)?.openPinConnect()
        }
        render(view)
        return view
    }

    /**
     * Redraws at once only when the view exists.
     */
    fun hideControls() {
        controlsHidden = true
        view?.let { render(it) }
    }

    fun updateScan(isExternalAppScan: Boolean) {
        externalAppScan = isExternalAppScan
        view?.let { render(it) }
    }

    /**
     * If neither flag is set, the controls show and the wait layout is hidden. If only
     * controlsHidden is set, neither shows. If externalAppScan is set, the controls are hidden and
     * the wait layout shows, whatever controlsHidden holds.
     */
    private fun render(view: View) {
        view.findViewById<View>(R.id.pairingControls).visibility =
            if (controlsHidden || externalAppScan) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.pairingWaitLayout).visibility =
            if (externalAppScan) View.VISIBLE else View.GONE
    }
}
