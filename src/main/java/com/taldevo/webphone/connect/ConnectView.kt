/*
 * Builds and drives the connect screen: it inflates the layout, sends button taps to a
 * ConnectController, and shows a six-slot code with a phonetic text under each slot, plus
 * snackbar, toast, expired and progress states. Call setController before any tap fires and
 * createView before any other method, because reading the lateinit controller or view field
 * earlier throws. Visibility and code updates are launched on the main dispatcher, so other
 * threads can call them. Reset, snackbar and toast calls run on the caller's thread.
 */
package com.taldevo.webphone.connect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.R.id as ViewIds
import com.taldevo.webphone.discovery.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectView constructor(override var layoutInflater: LayoutInflater) : ConnectContract.ConnectContractView {

    private lateinit var controller: ConnectController

    private lateinit var view: View

    /**
     * Stays null until showReconnectSnackbar runs, so dismissSnackbar does nothing before then.
     */
    private var snackbar: Snackbar? = null

    private lateinit var codeViews: List<TextView>
    private lateinit var phoneticRepresentation: List<TextView>

    override fun setController(controller: BasePresenter) {
        // The cast throws ClassCastException if any other BasePresenter is passed.
        this.controller = controller as ConnectController
    }


    override fun createView(parent: ViewGroup?): View? {
        view = layoutInflater.inflate(R.layout.support_connect_view, parent, false)
        view.findViewById<Button>(ViewIds.btnShare).setOnClickListener {
            controller.onShareClicked()
        }
        view.findViewById<Button>(ViewIds.btnJoin).setOnClickListener {
            controller.onJoinClicked()
        }
        view.findViewById<Button>(ViewIds.btnRefresh).setOnClickListener {
            controller.onRefreshClicked()
        }

        // The two lists are index-aligned: position i in codeViews and in phoneticRepresentation
        // is the same slot, and the id order sets the left-to-right order.
        codeViews = arrayOf(ViewIds.txtCode1, ViewIds.txtCode2, ViewIds.txtCode3, ViewIds.txtCode4, ViewIds.txtCode5,
                ViewIds.txtCode6).map { view.findViewById<TextView>(it) }
        phoneticRepresentation = arrayOf(ViewIds.txtPhonetic1, ViewIds.txtPhonetic2, ViewIds.txtPhonetic3,
                ViewIds.txtPhonetic4, ViewIds.txtPhonetic5,
                ViewIds.txtPhonetic6).map { view.findViewById<TextView>(it) }

        return view
    }
    override fun resetCodeViews() {
        // Each code slot gets the placeholder string back and each phonetic text is cleared.
        codeViews.forEach { it.text = view.context.getString(R.string.support_connect_code_placeholder) }
        phoneticRepresentation.forEach { it.text = "" }
    }

    override fun showReconnectSnackbar() {
        // LENGTH_INDEFINITE keeps the bar up until dismissSnackbar or the action runs. The field
        // holds only the latest snackbar, and that is the one dismissSnackbar closes.
        snackbar = Snackbar.make(view, R.string.support_reconnect_message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.support_reconnect_cancel, { controller.onReconnectCancelled() })
        snackbar?.show()
    }

    override fun dismissSnackbar() {
        snackbar?.dismiss()
    }

    override fun showError(errorResource: Int) {
        Toast.makeText(view.context, errorResource, Toast.LENGTH_LONG).show()
    }

    override fun setCodeExpiredVisible(visible: Boolean) {
        // View changes are posted to the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // The expired panel and the code-plus-share controls are swapped, so only one of the
            // two groups is shown at a time.
            if (visible) {
                view.findViewById<LinearLayout>(ViewIds.lytExpired).visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(ViewIds.lytCode).visibility = View.GONE
                view.findViewById<Button>(ViewIds.btnShare).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(ViewIds.lytExpired).visibility = View.GONE
                view.findViewById<ConstraintLayout>(ViewIds.lytCode).visibility = View.VISIBLE
                view.findViewById<Button>(ViewIds.btnShare).visibility = View.VISIBLE
            }
        }
    }

    override fun setProgressBarVisible(visible: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            // INVISIBLE rather than GONE keeps the layout space reserved, so swapping the join
            // button and the spinner does not move other views.
            view.findViewById<Button>(ViewIds.btnJoin).visibility = if (visible) View.INVISIBLE else View.VISIBLE
            view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun setCode(code: ConnectCode) {
        GlobalScope.launch(Dispatchers.Main) {
            // Each digit fills the next code view and its phonetic view
            val codeIterator = codeViews.listIterator()
            val phoneticIterator = phoneticRepresentation.listIterator()
            // With a four-digit code, slots 1 to 4 are filled and slots 5 and 6 keep their earlier
            // text, such as the placeholder after resetCodeViews. A code longer than six digits
            // makes next() throw NoSuchElementException inside the coroutine.
            for (codeDigit in code.digits()) {
                codeIterator.next().text = codeDigit.symbol()
                phoneticIterator.next().text = codeDigit.phonetic()
            }
        }
    }
}
