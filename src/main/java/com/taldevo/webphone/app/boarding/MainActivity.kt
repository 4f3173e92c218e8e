/*
 * Hosts the app's entry screen and chooses one of two paths in onCreate: while sign-in or either
 * onboarding flag is incomplete it shows a splash layout and forwards to the intro, onboarding or
 * remote-connect screens after a delay. Otherwise it inflates the drawer layout, builds the
 * presenter and forwards onResume, onPause and intents to it. The presenter drives the screen back
 * through the BoardingView callbacks, chiefly onPairingStateChanged, which swaps the paired and
 * pairing fragments, toggles the disconnect menu item and refreshes the alert banner. Pairing
 * screens are started for result under one request code and their outcomes are routed in
 * onActivityResult. Permission requests from PermissionTaskProvider keep a single pending callback
 * that onRequestPermissionsResult answers once.
 */
package com.taldevo.webphone.app.boarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.AppIds
import com.taldevo.webphone.AppPreferences
import com.taldevo.webphone.analytics.AnalyticsTracker
import com.taldevo.webphone.app.boarding.task.PermissionTaskProvider
import com.taldevo.webphone.app.main.boarding.intro.IntroActivity
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingActivity
import com.taldevo.webphone.app.l.boarding.onboarding.pinconnect.PinConnectActivity
import com.taldevo.webphone.app.l.boarding.onboarding.pairing.PairedFragment
import com.taldevo.webphone.app.l.boarding.onboarding.pairing.PairingFragment
import com.taldevo.webphone.app.l.boarding.view.AlertType
import com.taldevo.webphone.app.l.boarding.view.AlertView
import com.taldevo.webphone.app.l.troubleshooting.connection.ConnectionTroubleshootingActivity
import com.taldevo.webphone.app.remote_connect.PermissionChecker
import com.taldevo.webphone.app.remote_connect.RemoteConnectActivity
import com.taldevo.webphone.app.remote_connect.RemoteConnectScreen
import com.taldevo.webphone.app.title.TitleFactory
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider
import com.taldevo.webphone.auth.AuthStateManager2
import com.taldevo.webphone.file_browser.FileBrowserActivity
import com.taldevo.webphone.helpers.FragmentUtils2
import com.taldevo.webphone.push.PushHandling.PushTokenUpdater
import com.taldevo.webphone.setup.DeviceNameUpdater
import com.taldevo.webphone.utils.AppUtils
import com.taldevo.webphone.utils.TextViewUtils2
import com.taldevo.webphone.webrtc.CodeHandlerType
import com.taldevo.webphone.webrtc.WebRTCPairingActivity
import com.taldevo.webphone.webrtc.WebRtcCallManager
import app.log.Logger
import app.services.ServiceFactory
import app.notification.analytics.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.pushy.sdk.Pushy

class MainActivity :
    FragmentActivity(), BoardingContract.BoardingView, PermissionTaskProvider,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in the set-up branch of onCreate, so onResume and onPause check needsSetup
     * before touching it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: BoardingContract.BoardingPresenter

    /**
     * Stays null until setupNavigation finds the menu item, so updateDisconnectButton's safe call
     * does nothing before then.
     */
    private var disconnectItem: MenuItem? = null

    /**
     * Holds one pending callback only; a second permission request made before the first result
     * arrives replaces it, and the replaced callback is never invoked.
     */
    private var basicPermissionsCallback: ((Boolean) -> Unit)? = null

    /**
     * Set after a successful paired-session result and consumed by the next unpaired state in
     * onPairingStateChanged, which hands it to PairingFragment and then resets it.
     */
    private var hideControlsButtons = false

    private lateinit var androidPermissionReport: ResultListener

    companion object {
        /**
         * Shared by WebRTCPairingActivity and PinConnectActivity, so both results arrive at the
         * same branch of onActivityResult.
         */
        private const val PAIRING_REQUEST_CODE = 3

        private const val TAG = "MainActivity"

        /**
         * Keys read from the nested "bundle" extra in handleBundleExtra.
         */
        private const val BUNDLE_EXTRA_SHOULD_REQUEST_PERMISSION = "requestPermission"
        private const val BUNDLE_REQUEST_PERMISSION_NAME = "requestPermissionName"

        private const val SPLASH_TIMEOUT = 1_500L

        /**
         * Kept apart from the request code 0 used in handleBundleExtra, so those results never
         * reach basicPermissionsCallback.
         */
        private const val PERMISSIONS_REQUEST = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.initLogging(this)
        super.onCreate(savedInstanceState)

        androidPermissionReport = ServiceFactory.provideLogger(applicationContext)

        // In this branch the presenter is never created; onResume and onPause return early for the
        // same condition.
        if (needsSetup(this)) {
            showSplashThenNavigate()
        } else {
            // The theme is set before setContentView so the layout is inflated with it.
            setTheme(R.style.AppTheme)
            setContentView(R.layout.activity_main)
            setupNavigation()
            val alertView = findViewById<AlertView>(AppIds.ViewIds.alertView)
            val alertImageView = findViewById<ImageView>(AppIds.ViewIds.alertImage)
            alertView.setWarningView(alertImageView)
            controller = BoardingPresenterFactory(this).createPresenter(applicationContext)

            Pushy.listen(this)

            // Finishing inside onCreate makes Android skip onStart and onResume, so the presenter
            // is never attached for an invite launch.
            if (isRemoteConnectInvite()) {
                startActivity(
                    Intent(applicationContext, RemoteConnectActivity::class.java).putExtra(
                        "remote_connect.EXTRA_SEARCH",
                        true
                    )
                )
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsSetup(this)) {
            return
        }
        // The current intent, including one delivered through onNewIntent, is handed over again on
        // every resume.
        controller.handleIntent(intent)
        controller.attachView(this)
        // Runs after attachView, so any permission prompt from the launch bundle comes once the
        // presenter is attached.
        handleBundleExtra(intent)
        PushTokenUpdater.updatePushToken(this)
        DeviceNameUpdater.updateDeviceName(this)
    }

    override fun onPause() {
        super.onPause()
        if (needsSetup(this)) {
            return
        }
        controller.onPause()
    }

    private fun handleBundleExtra(intent: Intent) {
        intent.getBundleExtra("bundle")?.run {
            Logger.debug(TAG, "got bundle")
            // The intent survives across resumes, so removing the bundle stops the same permission
            // prompt from reappearing on each onResume.
            intent.removeExtra("bundle")
            val shouldRequestPermission = getBoolean(BUNDLE_EXTRA_SHOULD_REQUEST_PERMISSION, false)
            val permissionToRequest = getString(BUNDLE_REQUEST_PERMISSION_NAME)
            if (shouldRequestPermission) {
                Logger.debug(TAG, "requesting permission")
                // Request code 0 matches no branch in onRequestPermissionsResult, so this result
                // is not reported or passed to any callback.
                requestPermissions(arrayOf(permissionToRequest), 0)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onResume follows onNewIntent, so storing the new intent here makes onResume read it
        // instead of the launching one.
        setIntent(intent)
    }

    private fun isRemoteConnectInvite(): Boolean {
        // get returns Any?, so the comparison is false when extras are absent or "type" holds a
        // non-string value.
        return intent?.extras?.get("type") == "remoteConnectInvite"
    }

    /**
     * Setup is needed unless the auth state passes isAuthorized and both onboarding flags are set. This
     * runs from onCreate, onResume and onPause, so the "ad-hoc" event is tracked on each of those
     * calls once setup is complete.
     */
    private fun needsSetup(context: Context): Boolean {
        val am = AuthStateManager2.getInstance(context)
        val authState = am.authState
        // For example an authorized user with welcome onboarding done but permissions onboarding
        // not done gives needs = true, which sends onCreate to the splash path.
        val needs =
            !(authState.isAuthorized && AppPreferences.isWelcomeOnboarding(context) && AppPreferences.isPermissionsOnboarding(context))
        if (!needs) {
            AnalyticsTracker.track("ad-hoc")
        }
        return needs
    }

    private fun launchTroubleshooting(isScanTroubleshooting: Boolean) {
        startActivity(
            ConnectionTroubleshootingActivity.companion.createIntent(
                this,
                isScanTroubleshooting
            )
        )
    }

    private fun setupNavigation() {
        // The drawer is looked up on each click; opening is skipped if it is already open.
        findViewById<ImageView>(AppIds.ViewIds.menuButton).setOnClickListener {
            if (!findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout).isDrawerOpen(
                    Gravity.START
                )
            ) {
                findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout).openDrawer(Gravity.START)
            }
        }

        val navView = findViewById<NavigationView>(AppIds.ViewIds.navView)
        navView.setNavigationItemSelectedListener(this)
        val version = navView.findViewById<TextView>(AppIds.ViewIds.version)
        version.text = getString(R.string.london_version, "4.0.8537")
        disconnectItem = navView.menu.findItem(R.id.itemDisconnect)
        val privacyPolicy = navView.findViewById<TextView>(AppIds.ViewIds.privacyPolicy)
        // setupNavigation runs before controller is assigned, which works because these lambdas
        // only read controller when a link is clicked.
        TextViewUtils2.INSTANCE.setLinkText(privacyPolicy) {
            controller.openPrivacyPolicy()
        }
        val termsOfUse = navView.findViewById<TextView>(AppIds.ViewIds.termsOfUse)
        TextViewUtils2.INSTANCE.setLinkText(termsOfUse) {
            controller.openTermsOfUse()
        }
    }

    /**
     * The drawer closes for every item, including ids not matched above, and returning true marks
     * the selection as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.itemDisconnect -> controller.disconnect(this)
            R.id.itemFolders -> controller.openFolders()
        }
        findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout).closeDrawer(Gravity.START)
        return true
    }

    override fun onBackPressed() {
        // findViewById returns null when the current layout has no drawer, in which case back
        // falls through to the default behaviour.
        if (findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout) != null
            && findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout).isDrawerOpen(
                Gravity.START
            )
        ) {
            findViewById<DrawerLayout>(AppIds.ViewIds.drawerLayout).closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    private fun showSplashThenNavigate() {
        setContentView(R.layout.activity_splash)
        val version = findViewById<TextView>(AppIds.ViewIds.version)
        val versionText = getString(R.string.london_version, "4.0.8537")
        version.text = versionText

        val featureFlags = FeatureFlagsProvider.getFeatures(applicationContext)
        // Remote connect is chosen only when the feature flag is on and either the contacts step
        // already has permission or the launch is an invite.
        if (featureFlags.isRemoteConnect &&
            (PermissionChecker.hasPermission(RemoteConnectScreen.Step.CONTACTS) || isRemoteConnectInvite())
        ) {
            openRemoteConnectAfterDelay()
        } else {
            Handler().postDelayed({
                val intent =
                    if (AppPreferences.isWelcomeOnboarding(this)) {
                        Intent(
                            applicationContext,
                            OnboardingActivity::class.java
                        )
                    } else {
                        Intent(applicationContext, IntroActivity::class.java)
                    }
                startActivity(intent)
                // Finishing removes the splash from the back stack so back does not return to it.
                finish()
            }, SPLASH_TIMEOUT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK carries a paired session, 99 carries a failed code-handler type name and 101
        // reports a cancelled scan; other result codes are ignored.
        if (requestCode == PAIRING_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    handlePairedSession(data)
                }
                99 -> {
                    handleTypeNameResult(data)
                }
                101 -> controller.onScanCancelled()
            }
        }
    }

    private fun handleTypeNameResult(data: Intent?) {
        // Lack of connectivity takes precedence over the type-specific failure message.
        if (!controller.isConnected()) {
            showInternetConnectionError()
        } else {
            showConnectFailure(data?.getStringExtra("EXTRA_TYPE_NAME_CODE_HANDLER"))
        }
    }

    private fun handlePairedSession(data: Intent?) {
        controller.onPairedSession(data?.getStringExtra("EXTRA_PAIRED_SID"))
        // Makes the next unpaired-state update hide the pairing controls.
        hideControlsButtons = true
    }

    private fun showConnectFailure(typeName: String?) {
        if(typeName.isNullOrEmpty()){
            return
        }

        // valueOf throws IllegalArgumentException for a name outside CodeHandlerType; known
        // constants other than QR_CODE and TEXT are logged and produce an empty message.
        val message = when (val type = CodeHandlerType.valueOf(typeName)) {
            CodeHandlerType.QR_CODE -> getString(R.string.london_scan_qr_failed)
            CodeHandlerType.TEXT -> getString(R.string.london_pin_connect_failed)
            else -> {
                Logger.error(TAG, "Failed to connect with unsupported type=$type")
                ""
            }
        }
        // An empty message from an unsupported type suppresses the toast.
        if (message.isNotBlank()) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun openRemoteConnectAfterDelay() {
        Handler().postDelayed({
            val intent = Intent(applicationContext, RemoteConnectActivity::class.java)
            startActivity(intent)
            finish()
        }, SPLASH_TIMEOUT)
    }

    private fun updatePairedFragment(isExternalAppScan: Boolean) {
        // Only a PairingFragment on top is updated; any other top fragment is left as is.
        when (val topFragment = FragmentUtils2.getTopFragment(this)) {
            is PairingFragment -> {
                if (hideControlsButtons)
                    topFragment.hideControls()

                topFragment.updateScan(isExternalAppScan)
            }
        }
    }

    private fun updateDisconnectButton(isPaired: Boolean) {
        // Posting to the main dispatcher lets this be called from any thread while the menu item
        // is changed on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            disconnectItem?.isVisible = isPaired
        }
    }

    override fun showAlert() {
        // The alert is refreshed and then cleared whenever the connection check passes.
        val alertView = findViewById<AlertView>(AppIds.ViewIds.alertView)
        alertView.refresh()
        alertView.clear()
    }

    override fun finishTask() {
        super<PermissionTaskProvider>.finishTask()
    }

    override fun showUnpairFailure() {
        runOnUiThread {
            Toast.makeText(
                this,
                R.string.unpair_fail_toast_message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun openFileBrowser() {
        // Both the intent and the root directory title are built from the application context
        // rather than the activity.
        val activity = applicationContext
        val intent = Intent(activity, FileBrowserActivity::class.java)
        val rootDirPath = TitleFactory.INSTANCE.createTitle(activity).rootDirectory().absolutePath
        startActivity(intent.putExtra("file_browser.EXTRA_ROOT_DIR_PATH", rootDirPath))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Only PERMISSIONS_REQUEST results are handled; they are always reported to
        // androidPermissionReport before the callback runs.
        when (requestCode) {
            PERMISSIONS_REQUEST -> {
                androidPermissionReport.onPermissionsResult(permissions, grantResults)
                // For example, two permissions answered [GRANTED, DENIED] give granted = false;
                // the callback is cleared after this single use.
                basicPermissionsCallback?.also {
                    // A cancelled request returns empty arrays, which count as not granted.
                    val granted = grantResults.isNotEmpty() &&
                        grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    it(granted)
                    basicPermissionsCallback = null
                }
            }
        }
    }

    override fun onPairingStateChanged(
        state: WebRtcCallManager.SessionState?,
        isPaired: Boolean,
        isExternalScan: Boolean,
    ) {
        // The menu and alert banner are updated for every state before the fragment swap.
        updateDisconnectButton(isPaired)
        checkConnectionAndAlert()
        if (isPaired) {
            // The presence check avoids replacing the fragment again with a new instance when it
            // is already shown.
            if (!FragmentUtils2.containsFragmentOfClass(
                    this,
                    PairedFragment::class.java
                )
            ) {
                showFragment(PairedFragment.newInstance(false), false)
            }
        } else {
            if (!FragmentUtils2.containsFragmentOfClass(
                    this,
                    PairingFragment::class.java
                )
            ) {
                showFragment(
                    PairingFragment.newInstance(
                        hideControls = hideControlsButtons,
                        isExternalAppScan = isExternalScan
                    ),
                    false
                )
            } else {
                // An existing PairingFragment is updated in place instead of being recreated.
                updatePairedFragment(isExternalScan)
            }
            // Reset after every unpaired update so the hidden-controls state applies only once.
            hideControlsButtons = false
        }
    }

    override fun startWebRtcPairing() {
        val intent = Intent(this, WebRTCPairingActivity::class.java)
        intent.putExtra("EXTRAS_SHOW_SCAN_BRACKETS", true)
        this.startActivityForResult(intent, PAIRING_REQUEST_CODE)
    }

    private fun checkConnectionAndAlert() {
        when {
            // Offline shows the connection alert; online clears it through showAlert.
            !controller.isConnected() -> showInternetConnectionError()
            else -> showAlert()
        }
    }

    override fun showInternetConnectionError() {
        val alertView = findViewById<AlertView>(AppIds.ViewIds.alertView)
        alertView.setType(AlertType.INTERNET_CONNECTION)
        alertView.setButtonClickListener {
            alertView.clear()
            alertView.refresh()
        }
        alertView.show()
    }

    /**
     * Animation and back-stack entry apply only when addToBackStack is true; both calls in this
     * class pass false.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        // The container is made visible before the fragment is placed in it.
        findViewById<View>(AppIds.ViewIds.mainContainer).visibility = View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            ).addToBackStack(null)
        }
        transaction.replace(R.id.mainContainer, fragment).commit()
    }

    /**
     * Started under PAIRING_REQUEST_CODE so PIN results take the same onActivityResult path as
     * camera pairing.
     */
    fun openPinConnect() {
        this.startActivityForResult(
            Intent(this, PinConnectActivity::class.java),
            PAIRING_REQUEST_CODE
        )
    }

    fun requestUnpair() {
        controller.unpair()
    }

    override fun requestPermissions(permissions: List<String>, result: (Boolean) -> Unit) {
        // The callback is stored before the request so onRequestPermissionsResult can find it
        // under PERMISSIONS_REQUEST.
        basicPermissionsCallback = result
        requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST)
    }

    override fun checkBluetooth(askPermissions: Boolean, result: (Boolean) -> Unit) {
        super<PermissionTaskProvider>.checkBluetooth(askPermissions, result)
    }
}
