package com.taldevo.webphone.app.remote_connect.session.share_files.controller

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.feed.model.FeedItem

/**
 * Presenter of the send-files page (SendFilesViewImpl).
 */
interface SendFilesController : RemoteConnectPresenter {
    fun onItemClicked(shareItem: FeedItem)

    /** Leaves the page; the transfers go on. */
    fun onDoneClicked()

    /** Cancels the transfers of the session and leaves the page. */
    fun onCancelClicked()
}
