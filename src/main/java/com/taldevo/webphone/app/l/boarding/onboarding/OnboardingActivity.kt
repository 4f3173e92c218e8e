/*
 * Hosts the onboarding flow: a presenter built by OnboardingFactory drives the steps and calls
 * back into this activity, which serves as its view and as the provider of permission, pairing and
 * companion-device tasks. Answers come back through onActivityResult and
 * onRequestPermissionsResult and are routed to one-shot callbacks held in fields, each cleared
 * after it fires. Companion association runs in a main-thread coroutine scope that is cancelled in
 * onDestroy. When the permissions-onboarding preference is already set, onCreate also starts
 * MainActivity and finishes.
 */
package com.taldevo.webphone.app.l.boarding.onboarding

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.common.services.notifications.NotificationAccessMonitorService
import com.taldevo.webphone.AppPreferences
import com.taldevo.webphone.analytics.AnalyticsTracker
import com.taldevo.webphone.app.boarding.MainActivity
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider
import com.taldevo.webphone.app.l.boarding.onboarding.connection.ConnectionFragment
import com.taldevo.webphone.app.setup.boarding.onboarding.factory.ProgressStateFactory
import com.taldevo.webphone.app.l.boarding.onboarding.pinconnect.PinConnectActivity
import com.taldevo.webphone.webrtc.WebRTCPairingActivity
import com.taldevo.webphone.onboarding.OnboardingStateChange
import app.services.ServiceFactory
import app.notification.analytics.ResultListener
import app.companion.CompanionDeviceStore
import app.companion.CompanionStoreManager
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The activity implements the view contract and both task interfaces, so onCreate can hand the
 * same instance to the factory in each role.
 */
class OnboardingActivity : FragmentActivity(), PermissionTaskProvider, OnboardingContract.View,
    PairTask, PairWithCodeTask {
    companion object {
        /**
         * Only this request code is handled in onRequestPermissionsResult; results for any other
         * code are ignored there.
         */
        private const val PERMISSIONS_REQUEST = 0x65
        /**
         * PinConnectActivity and WebRTCPairingActivity both start with this code, so their results
         * go through the same branch in onActivityResult.
         */
        const val PAIRING_REQUEST_CODE = 3
        const val TAG = "OnboardingActivity"
        const val REQUEST_COMPANION = 4
    }

    private lateinit var androidPermissionReport: ResultListener
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and Dispatchers.Main keeps
     * the association callbacks on the UI thread.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var controller: OnboardingContract.Presenter
    /**
     * Set by requestPermissions2 and cleared once answered; a second request before the result
     * arrives overwrites the first caller's callback.
     */
    private var basicPermissionsCallback: ((Boolean) -> Unit)? = null
    /**
     * Stays null below API P, so every ?. call on it is skipped there; on P and above onCreate
     * sets the wifi store and startLinkPhone replaces it per attempt.
     */
    private var companionDeviceStore: CompanionDeviceStore? = null

    /**
     * Custom animations and the back-stack entry are added only when addToBackStack is true;
     * otherwise the fragment simply replaces the container's content.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        (findViewById<FrameLayout>(R.id.mainContainer)).visibility = View.VISIBLE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .addToBackStack(null)
        }

        fragmentTransaction
            .replace(R.id.mainContainer, fragment)
            .commit()
    }

    override fun showHomeFragment() {
        // Passing false keeps the home fragment off the back stack.
        showFragment(ConnectionFragment.newInstance(true), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result codes not listed here, such as RESULT_CANCELED, fall through and do nothing.
            PAIRING_REQUEST_CODE -> when (resultCode) {
                99 -> {
                    startScan()
                }
                RESULT_OK -> {
                    handlePairingResult(data)
                }
                101 -> {
                    controller.onPermissionsGranted()
                }
            }
            REQUEST_COMPANION -> {
                // The link counts as successful if the chooser returned OK or the store already
                // holds any association, so a cancelled dialog with an existing association still
                // reports true.
                val res = (resultCode == RESULT_OK ||
                    companionDeviceStore?.associations?.isNotEmpty() == true)
                linkPhoneCallback?.invoke(res)
                // Clearing the field makes the callback fire at most once per checkBluetooth call.
                linkPhoneCallback = null
            }
        }
    }

    /**
     * Answered either from the REQUEST_COMPANION result or from the association error handler,
     * whichever happens first.
     */
    private var linkPhoneCallback: ((Boolean) -> Unit)? = null

    private var linkPhoneJob: Job? = null

    @TargetApi(Build.VERSION_CODES.P)
    private fun startLinkPhone(isBtCompleted: Boolean) {
        Logger.debug(TAG, "linkPhone called with bt: $isBtCompleted")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger.debug(TAG, "linkPhone: api below P")
            return
        }
        // true selects the Bluetooth store and false the wifi store; the choice also decides which
        // filters the factory builds below.
        companionDeviceStore = if (isBtCompleted) {
            CompanionStoreManager.getInstance(this).bluetoothStore
        } else {
            CompanionStoreManager.getInstance(this).wifiStore
        }

        linkPhoneJob = scope.launch {
            Logger.debug(TAG, "create filtering provider")
            val f = ProgressStateFactory.INSTANCE.create(applicationContext, isBtCompleted)
            // If fetching filters throws, association is still attempted with an empty filter
            // list.
            val deviceFilter = try {
                f.getFilters()
            } catch (e: Exception) {
                Logger.debug(TAG, "failed fetching filter from provider: ${e.message}")
                emptyList()
            }

            companionDeviceStore?.associate2(
                this@OnboardingActivity,
                deviceFilter,
                { chooserLauncher ->
                    Logger.error(TAG, "associateDevice success")
                    // The chooser is launched for a result, so the outcome arrives in
                    // onActivityResult under REQUEST_COMPANION.
                    startIntentSenderForResult(
                        chooserLauncher,
                        REQUEST_COMPANION,
                        null, 0, 0, 0
                    )
                },
                { error ->
                    Logger.debug(TAG, "associateDevice failed: $error")
                    linkPhoneCallback?.invoke(false)
                    linkPhoneCallback = null
                }
            )
        }
    }

    private fun startScan() {
        // Either branch ends in a long toast: the no-internet message, or the scan-failed message
        // when the connection is present.
        if (!controller.hasInternetConnection()) {
            showNoInternetToast()
        } else {
            Toast.makeText(
                applicationContext,
                R.string.london_scan_qr_failed,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Dropping the callback first means a late companion result reports to no one; the job is then
     * cancelled and the current store's associations removed.
     */
    override fun finishTask() {
        linkPhoneCallback = null
        linkPhoneJob?.cancel()
        // clear all associations
        companionDeviceStore?.disassociateAll()
    }

    override fun openPinConnect(denied: Boolean) {
        val intent = Intent(this, PinConnectActivity::class.java).apply {
            putExtra("denied_key", denied)
        }
        startActivityForResult(intent, PAIRING_REQUEST_CODE)
    }

    override fun showNoInternetToast() {
        Toast.makeText(
            applicationContext,
            R.string.please_check_your_internet_connection,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The callback is answered later, in onRequestPermissionsResult, under PERMISSIONS_REQUEST.
     */
    override fun requestPermissions2(
        permissions: List<String>,
        callback: (Boolean) -> Unit
    ) {
        basicPermissionsCallback = callback
        requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST)
    }

    override fun updateBoardingState(state: OnboardingStateChange, currentStage: OnboardingPage) {
        findViewById<BoardingMainView>(R.id.boardingMainView).update(state, currentStage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Receives the raw permission results before the boolean callback runs.
        androidPermissionReport = ServiceFactory.provideLogger(applicationContext)

        // finish() does not return from onCreate, so the layout, navigator and controller are
        // still set up, and onDestroy can rely on controller being initialized.
        if (AppPreferences.isPermissionsOnboarding(this)) {
            AnalyticsTracker.track("ad-hoc")

            startActivity(Intent(applicationContext, MainActivity::class.java))
            finish()
        }

        setContentView(R.layout.activity_london_main)

        val factory = OnboardingFactory(this)

        // companion store
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            companionDeviceStore = CompanionStoreManager.getInstance(this).wifiStore
        }

        // The navigator is attached before the controller is created and started, so the view is
        // ready before start() runs.
        findViewById<BoardingMainView>(R.id.boardingMainView).setNavigation(
            factory.createOnboardingNavigator(this, this, this)
        )
        // attachView must precede start() so the presenter has a view to report to.
        controller = factory.createPairingStatusProvider(this, this, this).apply {
            attachView(this@OnboardingActivity)
        }
        controller.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any companion association still in flight.
        scope.cancel()
        controller.release()
        if (AppPreferences.isPermissionsOnboarding(this)) {
            controller.detach()
        }
    }

    private fun handlePairingResult(data: Intent?) {
        showHomeFragment()
        // sid is null when no data or extra came back, and is passed on unchanged.
        val sid = data?.getStringExtra("EXTRA_PAIRED_SID")
        controller.handlePairedSession(sid)
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.debug(TAG, "onNewIntent")
        super.onNewIntent(intent)
        if (intent != null) {
            val extra = intent.extras
            if (extra != null) {
                // Only an explicit true value of the flag triggers the notification-permission
                // step.
                if (extra.getBoolean(NotificationAccessMonitorService.EXTRA_PERMISSION_APPROVED)) {
                    controller.onNotificationPermissionGranted()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSIONS_REQUEST -> {
                androidPermissionReport.onPermissionsResult(permissions, grantResults)
                // Read into a local so the callback can be invoked and the field cleared without a
                // second nullable read.
                val callback = basicPermissionsCallback
                if (callback != null) {
                    // A cancelled request returns empty arrays, which count as not granted.
                    val res = grantResults.isNotEmpty() && grantResults.all {
                        it == PackageManager.PERMISSION_GRANTED
                    }
                    callback(res)
                    // Cleared after use so a repeated result cannot answer the same caller twice.
                    basicPermissionsCallback = null
                }
            }
        }
    }

    override fun onResume() {
        Logger.debug(TAG, "onResume")
        super.onResume()
        controller.resume()
    }

    override fun popFragments() {
        // Removes every ConnectionFragment currently attached, then notifies the controller and
        // sets the preference that makes the next onCreate redirect to MainActivity.
        supportFragmentManager.fragments.forEach { currentFragment ->
            if (currentFragment is ConnectionFragment) {
                supportFragmentManager.beginTransaction()
                    .remove(currentFragment)
                    .commit()
            }
        }
        controller.onFragmentsPopped()
        AppPreferences.setPermissionsOnboarding(this, true)
    }

    override fun checkBluetooth(isBtCompleted: Boolean, callback: (Boolean) -> Unit) {
        // The callback is stored before starting, so either the error handler or onActivityResult
        // can answer it.
        linkPhoneCallback = callback
        startLinkPhone(isBtCompleted)
    }

    override fun openWebRtcPairing() {
        val intent = Intent(this, WebRTCPairingActivity::class.java).apply {
            // Extra read by WebRTCPairingActivity; its result returns under PAIRING_REQUEST_CODE
            // like the PIN flow.
            putExtra("EXTRAS_SHOW_SCAN_BRACKETS", true)
        }
        startActivityForResult(intent, PAIRING_REQUEST_CODE)
    }
}
