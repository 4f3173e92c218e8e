package com.taldevo.webphone.app.remote_connect.session.share_files

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig
import com.taldevo.webphone.app.pairing.remote_connect.view.ViewContainer2
import com.taldevo.webphone.app.remote_connect.session.share_files.controller.SendFilesViewImpl
import com.taldevo.webphone.app.remote_connect.session.share_files.controller.ShareFilesController
import com.taldevo.webphone.feed.FeedActionsProvider
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.services.policy.ServiceTimeouts
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener
import com.taldevo.webphone.sharefeed.message.Transport

/**
 * Sends the files picked in the remote-connect session to the contact's PC and shows how their
 * transfers stand (opened by RemoteConnectActivity.openShareFiles).
 */
class ShareFilesActivity : AppCompatActivity(), ShareFilesAction {

    private lateinit var controller: ShareFilesController
    private lateinit var feedItemActions: ShareTransferListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_connect)

        feedItemActions = FeedActionsProvider.createFeedItemActions(applicationContext)
        controller = ShareFilesController(
            this,
            RemoteConnectConfig,
            FeedActionsProvider.ShareServices.getShareItemRepository(),
            ServiceTimeouts,
            Transport()
        )
        ViewContainer2(findViewById<FrameLayout>(com.taldevo.webphone.R.id.lytContainer))
            .attachView(SendFilesViewImpl(layoutInflater), controller)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.stop()
    }

    override fun close() {
        finish()
    }

    override fun openItem(shareItem: FeedItem) {
        feedItemActions.onItemOpened(this, shareItem)
    }
}
