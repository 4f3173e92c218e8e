package com.taldevo.webphone.app.remote_connect.session.share_files

import com.taldevo.webphone.feed.model.FeedItem

/**
 * Where the send-files page leads: back, or to one of the files.
 */
interface ShareFilesAction {
    fun close()

    fun openItem(shareItem: FeedItem)
}
