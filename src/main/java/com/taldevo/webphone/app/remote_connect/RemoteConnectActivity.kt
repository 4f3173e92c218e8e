/*
 * Runs the remote-connect flow inside one screen, showing one view and presenter pair at a time in
 * a ViewContainer2. Onboarding pages come from StepFactory and session pages from
 * RemoteConnectFactory, and both factories share the same RemoteConnectConfig. currentStep records
 * the page on screen: findNextPage walks onboardingSteps forward from it, skipping completed
 * steps, and falls back to SESSION_SEARCH. onResume picks the page: SESSION_MANAGE while a session
 * is CONNECTED, otherwise the current onboarding step again or the next one. onCreate must run
 * before anything else, because it fills the lateinit factories and the step list.
 */
package com.taldevo.webphone.app.remote_connect

import android.Manifest
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.AppPreferences
import com.taldevo.webphone.app.main.boarding.intro.IntroActivity
import com.taldevo.webphone.app.l.boarding.onboarding.OnboardingActivity
import com.taldevo.webphone.app.pairing.remote_connect.steps.StepFactory
import com.taldevo.webphone.app.l.remote_connect.boarding.contacts.ContactsPage
import com.taldevo.webphone.app.l.remote_connect.boarding.done.DonePage
import com.taldevo.webphone.app.remote_connect.intro.IntroRemoteConnectViewImpl
import com.taldevo.webphone.app.l.remote_connect.boarding.phone_input.PhoneInputViewImpl
import com.taldevo.webphone.app.pairing.remote_connect.sms_auth.ConfirmSmsViewImpl
import com.taldevo.webphone.app.remote_connect.session.RemoteConnectFactory
import com.taldevo.webphone.app.remote_connect.session.RemoteConnectSessionController
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.features.remote_connect.session.controllers.ControllerManager
import com.taldevo.webphone.app.l.remote_connect.session.handler.SessionManageViewImpl
import com.taldevo.webphone.app.remote_connect.session.search.SearchSessionViewImpl
import com.taldevo.webphone.app.remote_connect.session.share_files.ShareFilesActivity
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2
import com.taldevo.webphone.onboarding.setup.ui.SetupControllerFactory
import com.taldevo.webphone.feed.FeedActionsProvider
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.setup.http.PhoneRepository
import com.taldevo.webphone.webrtc.WebRtcCallManager

class RemoteConnectActivity :
    AppCompatActivity(),
    RemoteConnectScreen,
    PermissionRequester {

    companion object {
        /**
         * Used by both askStoragePermissions and requestPermissions; onRequestPermissionsResult
         * reacts only to this code.
         */
        const val PERMISSIONS_REQUEST = 101
        const val ATTACH_FILE_REQUEST = 102

        /**
         * Boolean extra read by isSearchIntent; true asks the flow to start a session search.
         */
        const val EXTRA_SEARCH = "remote_connect.EXTRA_SEARCH"
    }

    private lateinit var feedItemActions: ShareTransferListener
    private lateinit var viewContainer: ViewContainer2
    private lateinit var boardingFactory: StepFactory
    private lateinit var sessionFactory: RemoteConnectFactory
    /**
     * Empty until onCreate. Its order is the order findNextPage follows, and onBackPressed and
     * onResume use membership in it to tell onboarding pages from session pages.
     */
    private var onboardingSteps: List<RemoteConnectScreen.Step> = emptyList()
    /**
     * Holds the RemoteConnectConfig object itself, so completion flags set through the factories
     * or the intro controller are the ones findNextPage reads.
     */
    private val remoteConnectConfig = RemoteConnectConfig
    private lateinit var policyLifeCycle: ControllerManager
    /**
     * Set once in onCreate from the launching intent and cleared by consumeSearchFlag.
     */
    private var shouldStartSearch: Boolean = false

    /**
     * Only one callback can be pending; a second requestPermissions call before the result arrives
     * replaces the first one.
     */
    private var basicPermissionsCallback: ((Boolean) -> Unit)? = null

    /**
     * Stays null until the first page is shown; showNextPage uses that null to know nothing is on
     * screen yet.
     */
    private var currentStep: RemoteConnectScreen.Step? = null

    /**
     * Requests both storage permissions if either is missing. No callback is stored, so the
     * outcome only reaches onRequestPermissionsResult.
     */
    private fun askStoragePermissions() {
        if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST)
        }
    }

    /**
     * Presenter of the attached page; showPage and onDestroy stop it before it is dropped.
     */
    private var controller: RemoteConnectPresenter? = null

    override fun openShareFiles() {
        startActivity(Intent(this, ShareFilesActivity::class.java))
    }

    override fun goBack() {
        onBackPressed()
    }

    override fun shareFeedItem(shareItem: FeedItem) {
        feedItemActions.onItemShared(this, shareItem)
    }

    /**
     * Returns true at most once per creation. For example, if the activity was launched with
     * EXTRA_SEARCH true, the first call returns true and every later call returns false.
     */
    override fun consumeSearchFlag(): Boolean {
        val shouldStart = shouldStartSearch
        shouldStartSearch = false
        return shouldStart
    }

    /**
     * Stores the callback first, then calls the framework request with the shared code, so the
     * result can find it.
     */
    override fun requestPermissions(permissions: List<String>, result: (Boolean) -> Unit) {
        basicPermissionsCallback = result
        this.requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST)
    }

    private fun createIntroView(): RemoteConnectView {
        return IntroRemoteConnectViewImpl(layoutInflater).apply {
            // The lambda runs showNextPage before it flags the intro as completed. findNextPage
            // searches only after the current step, so the unflagged intro is not offered again.
            val controller = SetupControllerFactory { showNextPage(); remoteConnectConfig.setIntroCompleted(true) }
                .createController(applicationContext)

            controller.attachView(this)
            setIntroController(controller)
        }
    }

    private fun findNextPage(): RemoteConnectScreen.Step? {
        // indexOf gives -1 when the current page is not an onboarding step, and null also maps to
        // -1, so the search starts at index 0. With steps [INTRO, PHONE_INPUT, DONE] and current
        // PHONE_INPUT, only DONE is checked; with current SESSION_SEARCH, all three are checked.
        val previousIndex = currentStep?.let { onboardingSteps.indexOf(it) }
            ?: -1

        for (index in previousIndex + 1 until onboardingSteps.size) {
            val nextStep = onboardingSteps[index]
            // skip steps the config already marks as completed
            if (!remoteConnectConfig.isStepCompleted(nextStep)) {
                return nextStep
            }
        }

        return null
    }

    private fun isSearchIntent(): Boolean {
        val isRcPath = intent?.data?.pathSegments?.lastOrNull() == "rc"
        // Both sources can request a search: a data URI whose last path segment is "rc", or the
        // extra.
        val extraSearch = intent.getBooleanExtra(EXTRA_SEARCH, false)
        // A relaunch from recents carries the old intent, so the history flag blocks the search in
        // that case.
        val fromHistory = (intent?.flags ?: 0).and(FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
        return !fromHistory && (isRcPath || extraSearch)
    }

    /**
     * When no step remains and a page is already shown, nothing changes.
     */
    override fun showNextPage() {
        findNextPage()?.let {
            showPage(it)
        } ?: run {
            // in case we don't have any more steps and this is the first time we displays a page
            if (currentStep == null) {
                showPage(RemoteConnectScreen.Step.SESSION_SEARCH)
            }
        }
    }

    /**
     * currentStep is set before the view is attached, so back handling and findNextPage see the
     * new page. Every call stops the presenter shown before and builds a fresh view and presenter,
     * even for the same step.
     */
    override fun showPage(page: RemoteConnectScreen.Step) {
        controller?.stop()
        currentStep = page

        when (page) {
            RemoteConnectScreen.Step.PHONE_INPUT -> {
                viewContainer.attachView(
                    PhoneInputViewImpl(layoutInflater),
                    boardingFactory.createPhoneInputPresenter().also { controller = it }
                )
            }
            RemoteConnectScreen.Step.SMS_CONFIRM -> {
                viewContainer.attachView(
                    ConfirmSmsViewImpl(layoutInflater),
                    boardingFactory.createSmsConfirmPresenter().also { controller = it }
                )
            }
            RemoteConnectScreen.Step.INTRO -> {
                viewContainer.attachView(
                    createIntroView(),
                    boardingFactory.createIntroPresenter().also { controller = it }
                )
            }
            RemoteConnectScreen.Step.CONTACTS -> {
                viewContainer.attachView(
                    ContactsPage(layoutInflater),
                    boardingFactory.createPermissionPresenter(this).also { controller = it }
                )
            }
            RemoteConnectScreen.Step.DONE -> {
                viewContainer.attachView(
                    DonePage(layoutInflater),
                    boardingFactory.createDonePresenter().also { controller = it }
                )
            }
            RemoteConnectScreen.Step.SESSION_SEARCH -> {
                viewContainer.attachView(
                    SearchSessionViewImpl(layoutInflater),
                    sessionFactory.createSessionPresenter().also { controller = it }
                )
            }
            RemoteConnectScreen.Step.SESSION_MANAGE -> {
                viewContainer.attachView(
                    SessionManageViewImpl(layoutInflater),
                    sessionFactory.createHandler(::askStoragePermissions).also { controller = it }
                )
            }
        }
    }

    /**
     * Customized back button behavior - from the session manage page we go back to the
     * session search page, otherwise normal onBackPressed will be executed
     */
    override fun onBackPressed() {
        // Only a SESSION_MANAGE page outside onboardingSteps is handled here; every other page,
        // and no page at all, falls through to the default back handling.
        currentStep?.let {
            if (!onboardingSteps.contains(it)) {
                when (currentStep) {
                    RemoteConnectScreen.Step.SESSION_MANAGE -> {
                        showPage(RemoteConnectScreen.Step.SESSION_SEARCH)
                    }
                    else -> {
                        super.onBackPressed()
                    }
                }
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before findViewById can find lytContainer.
        setContentView(R.layout.activity_remote_connect)

        val lytContainer = findViewById<FrameLayout>(com.taldevo.webphone.R.id.lytContainer)

        this.viewContainer = ViewContainer2(lytContainer)
        // Prepare RemoteConnect flow
        boardingFactory =
            StepFactory(applicationContext, this, remoteConnectConfig, PhoneRepository(applicationContext))

        // The step list is fetched once and stays fixed for this activity instance.
        onboardingSteps = boardingFactory.getSteps()
        sessionFactory = RemoteConnectFactory(applicationContext, this, remoteConnectConfig)

        feedItemActions = FeedActionsProvider.createFeedItemActions(applicationContext)
        policyLifeCycle = ControllerManager()
        // Reads only the intent present at creation.
        shouldStartSearch = isSearchIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the last presenter so it does not outlive the activity.
        controller?.stop()
    }

    /**
     * The pending callback is cleared after one use. An empty grantResults (a cancelled request)
     * reports false. The storage request shares this code but sets no callback,
     * so its result is ignored unless another request is pending.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST -> {
                basicPermissionsCallback?.let {
                    it(grantResults.isNotEmpty() && grantResults.all { p -> p == PackageManager.PERMISSION_GRANTED })
                    basicPermissionsCallback = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A new controller is created on each resume, and only its state is checked.
        val sessionController = RemoteConnectSessionController()
        if (sessionController.state == WebRtcCallManager.SessionState.CONNECTED) {
            // In case we have a connected session we will show this session
            showPage(RemoteConnectScreen.Step.SESSION_MANAGE)
        } else {
            val current = currentStep

            // Coming back to an onboarding step rebuilds its page. If the current page is a
            // session page such as SESSION_SEARCH, showNextPage rescans onboarding from the start.
            // If every step is done, currentStep is non-null, so the session page stays on screen.
            if (current != null && onboardingSteps.contains(current)) {
                showPage(current)
            } else {
                // no current onboarding step, display next
                showNextPage()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Paired with stop in onStop, so the manager runs only while the activity is visible.
        policyLifeCycle.start(layoutInflater, this)
    }

    override fun onStop() {
        super.onStop()
        policyLifeCycle.stop()
    }

    override fun openOnboardingOrIntro() {
        // The lytBackToDmc view becomes a shared element named "remote" for the transition into
        // the next screen.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this,
            findViewById(com.taldevo.webphone.R.id.lytBackToDmc),
            "remote"
        )

        // The welcome-onboarding preference decides between OnboardingActivity and IntroActivity.
        if (AppPreferences.isWelcomeOnboarding(this)) {
            startActivity(Intent(applicationContext, OnboardingActivity::class.java), options.toBundle())
        } else {
            startActivity(Intent(applicationContext, IntroActivity::class.java), options.toBundle())
        }

        // Finishing after the launch keeps this screen off the back stack.
        finish()
    }
}
