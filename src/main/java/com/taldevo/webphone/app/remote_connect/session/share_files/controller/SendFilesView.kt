package com.taldevo.webphone.app.remote_connect.session.share_files.controller

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView
import com.taldevo.webphone.shareitem.ShareFeedItem

/**
 * The send-files page: the files picked for the contact's PC and how their transfers stand.
 */
interface SendFilesView : RemoteConnectView {
    fun updateItems(feedViews: List<ShareFeedItem>)

    fun updateItem(index: Int)

    /** sending: transfers still running; errors: transfers that failed. */
    fun showTransferStatus(sending: Int, errors: Int)
}
