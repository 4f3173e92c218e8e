package com.taldevo.webphone.app.remote_connect.session.share_files

import com.taldevo.webphone.feed.model.FeedItem

/**
 * Where the share-files pages lead: back, to the file picker, from the drafts to the send-files
 * page, or to one of the files.
 */
interface ShareFilesAction {
    fun close()

    fun pickFiles(mimeType: String)

    fun sendFiles()

    fun openItem(shareItem: FeedItem)
}
