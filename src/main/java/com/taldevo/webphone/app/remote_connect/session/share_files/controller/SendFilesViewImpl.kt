/*
 * Shows a two-column grid of share items for sending files to a remote connection, with Done and
 * Cancel buttons and a status line, and sends clicks and button presses to a SendFilesController.
 * createView must run first, because it inflates the layout and builds the adapter and grid layout
 * manager that the update methods use later. setController must be called before any click reaches
 * the view, since the click handlers read the controller field. Updates to the list and the status
 * run inside launchCoroutineOn.
 */
package com.taldevo.webphone.app.remote_connect.session.share_files.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.R as WebphoneR
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter
import com.taldevo.webphone.feed.FeedActionsProvider
import com.taldevo.webphone.shareFeed.logic.ShareTransferListener
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.shareitem.ShareFeedItem
import com.taldevo.webphone.m.image.ImageLoaderFactory
import com.taldevo.webphone.shareFeed.view.ItemRenderer
import com.taldevo.webphone.shareFeed.view.ShareFeedAdapter
import com.taldevo.webphone.shareFeed.view.ShareFeedItemBinder
import com.taldevo.webphone.shareFeed.view.ShareItemRenderer
import com.taldevo.webphone.utils.launchCoroutineOn

class SendFilesViewImpl(override var layoutInflater: LayoutInflater) : SendFilesView {
    lateinit var view : View
    lateinit var controller : SendFilesController
    private lateinit var feedItemActions: ShareTransferListener
    private lateinit var adapter: ShareFeedAdapter
    private lateinit var layoutManager: GridLayoutManager
         class ShareItemSourceListener : ShareItemRenderer {
        override fun renderItem(source: FeedItem, position: Int, holder: RecyclerView.ViewHolder) {
        }
    }

    class ShareItemListenerAdapter : ItemRenderer() {
        override fun renderItem(source: FeedItem, position: Int, holder: RecyclerView.ViewHolder) {
        }
    }
    /**
     * Inflates the layout without attaching it to the parent, then wires a ShareFeedItemBinder
     * (thumbnail loader plus click callbacks) into a ShareFeedAdapter that starts with an empty
     * list.
     */
    override fun createView(parent: ViewGroup): View {
        view = layoutInflater.inflate(R.layout.remote_connect_files_send, parent, false)
        val thumbnailLoader = ImageLoaderFactory.create(view.context.applicationContext)
        // Only a plain click is passed on to the controller; the center action, open and menu
        // callbacks do nothing.
        val itemCallbacks = object : ItemRenderer.ShareFeedItemCallbacks {

            override fun onClicked(context: Context, shareItem: FeedItem) {
                controller.onItemClicked(shareItem)
            }
            override fun onCenterActionClicked(shareItem: FeedItem) {

            }
            override fun onItemOpen(shareItem: FeedItem) {

            }
            override fun onMenuClicked(context: Context, shareItem: FeedItem, anchorView: View) {}


        }
        val binder = ShareFeedItemBinder(
            thumbnailLoader,
            itemCallbacks,
        )
        adapter = ShareFeedAdapter(
            view.context.applicationContext,
            emptyList(),
            binder,
            ShareItemListenerAdapter(),
            ShareItemSourceListener(),
        )
        // Lays items out vertically in two columns, so item 5 sits in row 3, left column.
        layoutManager = GridLayoutManager(view.context.applicationContext, 2, GridLayoutManager.VERTICAL, false)

        // Declares that the list's own size does not change with its contents, so adapter changes
        // do not force a new measure of the RecyclerView.
        view.findViewById<RecyclerView>(WebphoneR.id.listItems).setHasFixedSize(true)
        view.findViewById<RecyclerView>(WebphoneR.id.listItems).apply {
            adapter = this@SendFilesViewImpl.adapter
        }
        view.findViewById<RecyclerView>(WebphoneR.id.listItems).apply {
            layoutManager = this@SendFilesViewImpl.layoutManager
        }
        feedItemActions = FeedActionsProvider.createFeedItemActions(
            view.context.applicationContext
        )
        view.findViewById<AppCompatTextView>(WebphoneR.id.btnDone).setOnClickListener {
            controller.onDoneClicked()
        }
        view.findViewById<AppCompatTextView>(WebphoneR.id.btnCancel).setOnClickListener {
            controller.onCancelClicked()
        }
        return view
    }

    /**
     * Redraws only the row at index, which must be a valid adapter position.
     */
    override fun updateItem(index: Int) {
        launchCoroutineOn {
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Picks buttons and text from the counts: while any file is still sending, only Cancel shows;
     * once sending is zero, only Done shows.
     */
    override fun showTransferStatus(sending: Int, errors: Int) {
        launchCoroutineOn {
            if (sending > 0) {
                view.findViewById<AppCompatTextView>(WebphoneR.id.btnDone).visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(WebphoneR.id.btnCancel).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatTextView>(WebphoneR.id.txtSendStatus).text =
                    if (errors > 0)
                        // For example, sending=3 and errors=1 fills the with-error sending string
                        // with 3 and then 1.
                        String.format(view.context.getText(R.string.london_remote_sending_files_with_error).toString(), sending, errors)
                    else
                        String.format(view.context.getText(R.string.london_remote_sending_files).toString(), sending)
            } else {
                view.findViewById<AppCompatTextView>(WebphoneR.id.btnDone).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatTextView>(WebphoneR.id.btnCancel).visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(WebphoneR.id.txtSendStatus).text =
                    if (errors > 0)
                        // With sending=0 the completed strings are used, taking only the error
                        // count, or no arguments at all when errors is 0.
                        String.format(view.context.getText(R.string.london_remote_sending_files_completed_with_error).toString(), errors)
                    else
                        String.format(view.context.getText(R.string.london_remote_sending_files_completed).toString())
            }
        }
    }

    /**
     * The presenter must really be a SendFilesController; any other type makes the cast throw
     * ClassCastException.
     */
    override fun setController(controller: RemoteConnectPresenter) {
        this.controller = controller as SendFilesController
    }

    /**
     * Replaces the whole data set and then jumps back to the first position, so the user sees the
     * top of the new list.
     */
    override fun updateItems(feedViews: List<ShareFeedItem>) {
        launchCoroutineOn {
            adapter.updateData(feedViews)
            layoutManager.scrollToPosition(0)
        }
    }
}
