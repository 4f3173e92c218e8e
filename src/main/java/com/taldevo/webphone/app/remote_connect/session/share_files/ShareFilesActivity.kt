/*
 * Hosts the file-sharing pages in one FrameLayout. onCreate builds both presenters but attaches
 * only the drafts page, and sendFiles later attaches the send-files page with
 * ShareFilesController. The pages reach the activity through ShareFilesAction. Picking files
 * starts the system picker, and its result becomes share items added to the drafts. Opening an
 * item goes to the feed's item actions. The controller is stopped when the activity is destroyed.
 */
package com.taldevo.webphone.app.remote_connect.session.share_files

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2
import com.taldevo.webphone.app.remote_connect.session.share_files.controller.SendFilesViewImpl
import com.taldevo.webphone.app.remote_connect.session.share_files.controller.ShareFilesController
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts.DraftFilesPresenter
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts.DraftFilesView
import com.taldevo.webphone.applicationServices.transfer.TransferUriProviderFactory
import core.platform.intents.IntentUtils
import com.taldevo.webphone.utils.IntentUriExtractor
import com.taldevo.webphone.feed.FeedActionsProvider
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.services.policy.ServiceTimeouts
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener
import com.taldevo.webphone.sharefeed.message.Transport

/**
 * Sends the files picked in the remote-connect session to the contact's PC (opened by
 * RemoteConnectActivity.openShareFiles): the drafts page first, where the files are picked, then
 * the send-files page, which shows how their transfers stand.
 */
class ShareFilesActivity : AppCompatActivity(), ShareFilesAction {

    private lateinit var controller: ShareFilesController
    private lateinit var feedItemActions: ShareTransferListener
    private lateinit var drafts: DraftFilesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_connect)

        // Used by openItem to open a file the same way the feed does.
        feedItemActions = FeedActionsProvider.createFeedItemActions(applicationContext)
        // The RemoteConnectConfig object is passed to this controller and to the drafts presenter,
        // so both read the same session state.
        controller = ShareFilesController(
            this,
            RemoteConnectConfig,
            FeedActionsProvider.ShareServices.getShareItemRepository(),
            ServiceTimeouts,
            Transport()
        )
        drafts = DraftFilesPresenter(this, RemoteConnectConfig)
        container().attachView(DraftFilesView(layoutInflater), drafts)
    }

    /**
     * Each call wraps the same lytContainer in a new ViewContainer2; no container is kept between
     * pages.
     */
    private fun container() = ViewContainer2(findViewById<FrameLayout>(com.taldevo.webphone.R.id.lytContainer))

    override fun pickFiles(mimeType: String) {
        startActivityForResult(IntentUtils.createFilePickerIntent(mimeType), REQUEST_PICK_FILES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, another request code or a result without data adds nothing.
        if (requestCode != REQUEST_PICK_FILES || resultCode != RESULT_OK || data == null) {
            return
        }
        val items = FeedActionsProvider.ShareServices.createShareItemFactory(TransferUriProviderFactory.createUriProvider(this))
        // Each picked URI becomes one share item, so picking three files adds three drafts in one
        // call.
        drafts.addFiles(IntentUriExtractor(this).withIntent(data).uris.map { items.createShareItemFromUri(this, it) })
    }

    override fun sendFiles() {
        container().attachView(SendFilesViewImpl(layoutInflater), controller)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is stopped even when sendFiles never attached it, since onCreate always
        // creates it.
        controller.stop()
    }

    override fun close() {
        finish()
    }

    override fun openItem(shareItem: FeedItem) {
        feedItemActions.onItemOpened(this, shareItem)
    }

    private companion object {
        /**
         * Request code for the file picker, matched in onActivityResult.
         */
        const val REQUEST_PICK_FILES = 102
    }
}
