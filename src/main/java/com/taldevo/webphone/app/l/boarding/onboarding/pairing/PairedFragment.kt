/*
 * Inflates the paired home page and passes its two buttons to the hosting activity when that
 * activity is a MainActivity. One button opens the file browser and the other asks to unpair. The
 * status text shows connecting or connected, from a flag set once through newInstance.
 */
package com.taldevo.webphone.app.l.boarding.onboarding.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.boarding.MainActivity

/**
 * Home page while a PC is paired: the connection state, the phone's folders and disconnect.
 */
class PairedFragment : Fragment() {

    companion object {
        private const val ARG_CONNECTING = "paired.ARG_CONNECTING"

        fun newInstance(isConnecting: Boolean): PairedFragment =
            PairedFragment().apply { arguments = bundleOf(ARG_CONNECTING to isConnecting) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_paired, container, false)
        // Without arguments the page shows connected.
        val connecting = arguments?.getBoolean(ARG_CONNECTING) ?: false
        view.findViewById<TextView>(R.id.pairedStateText)
            .setText(if (connecting) R.string.connecting_to_pc else R.string.connected)
        // Under any other activity the as? cast yields null, and taps on either button do nothing.
        view.findViewById<View>(R.id.btnFolders).setOnClickListener {
            (activity as? MainActivity)?.openFileBrowser()
        }
        view.findViewById<View>(R.id.btnDisconnect).setOnClickListener {
            (activity as? MainActivity)?.requestUnpair()
        }
        return view
    }
}
