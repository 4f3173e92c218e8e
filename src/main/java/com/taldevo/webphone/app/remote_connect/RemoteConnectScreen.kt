package com.taldevo.webphone.app.remote_connect

import com.taldevo.webphone.feed.model.FeedItem

/**
 * The remote-connect screen as its pages and presenters drive it: which page is shown, and where
 * the user goes from there.
 */
interface RemoteConnectScreen {

    /**
     * The pages of the screen: the onboarding steps in the order StepFactory lists them, then the
     * session pages.
     */
    enum class Step {
        INTRO,
        PHONE_INPUT,
        SMS_CONFIRM,
        CONTACTS,
        DONE,
        SESSION_SEARCH,
        SESSION_MANAGE
    }

    fun showPage(page: Step)

    /** Shows the first onboarding step that is not completed yet, or the session search. */
    fun showNextPage()

    fun openShareFiles()

    fun shareFeedItem(shareItem: FeedItem)

    /** Whether the screen was opened to search for a session; true at most once. */
    fun consumeSearchFlag(): Boolean

    /** Leaves remote connect for the app's own onboarding or intro. */
    fun openOnboardingOrIntro()

    fun goBack()
}
