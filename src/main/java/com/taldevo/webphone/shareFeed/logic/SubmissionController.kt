/*
 * Routes outgoing feed items to a foreground or a background state loader, depending on whether
 * the transport currently exposes a media sink, and handles cancelling and resending pending
 * items. sendPendingItems runs at most one coroutine at a time on the IO dispatcher. That
 * coroutine polls for the sink, takes the pending items from the repository, and hands them to the
 * foreground loader once the sink's observable state is true. The latest state callback is kept in
 * pendingStateCallback so that the next run can unregister it before adding its own.
 */
package com.taldevo.webphone.shareFeed.logic

import androidx.databinding.Observable
import app.log.Logger
import com.taldevo.webphone.sharefeed.message.ShareItemRepository
import com.taldevo.webphone.feed.model.FeedItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "FeedController"

class SubmissionController(
    private val transport: ShareSessionInfo,
    private val foregroundSendItem: ShareItemStateLoader,
    private val backgroundSendItem: ShareItemStateLoader,
    private val shareItemRepository: ShareItemRepository
) {

    private var sendPendingItemsJob: Job? = null

    /**
     * Replaced on each run of sendPendingItems, so at most one callback from this controller stays
     * registered on a sink state.
     */
    private var pendingStateCallback: Pair<Observable, Observable.OnPropertyChangedCallback>? = null

    fun cancelItem(item: FeedItem) {
        // Read before the repository marks the item cancelled, which replaces its state.
        val wasDownloading = item.state.status == FeedItem.TransferState.TransferStatus.DOWNLOADING
        shareItemRepository.cancel(item.itemId)

        // With a sink, the cancel is flagged on it by item id; without one, the item goes to the
        // background loader with a callback that ignores the result.
        val transferController = transport.mediaSink
        if (transferController != null) {
            transferController.setFlagged(item.itemId.toString(), wasDownloading)
        } else {
            backgroundSendItem.loadItemStates(listOf(item), ShareItemStateLoader.ShareItemStateCallback { _, _ -> })
            Logger.debug(TAG, "cancelItem no active connection: $item")
        }
    }

    fun getRetryableItems(): List<FeedItem> {
        // Counts transferring items as retryable, while sendPendingItems sends only pending ones.
        return shareItemRepository.getItems().filter { it.isPending() || it.isTransferring() }
    }

    /**
     * Uses the same test as getRetryableItems but stops at the first match.
     */
    fun hasPendingItems(): Boolean = shareItemRepository.getItems().any { it.isPending() || it.isTransferring() }

    fun sendItems(items: List<FeedItem>, callback: ShareItemStateLoader.ShareItemStateCallback) {
        if (transport.mediaSink == null) {
            Logger.debug(TAG, "sendItem bg:")
            backgroundSendItem.loadItemStates(items, callback)
        } else {
            Logger.debug(TAG, "sendItem rtc: ")
            foregroundSendItem.loadItemStates(items, callback)
        }
    }

    fun sendPendingItems(callback: ShareItemStateLoader.ShareItemStateCallback) {
        // While an earlier run is still active, this call returns at once and its callback is
        // never used.
        sendPendingItemsJob.let { job ->
            if (job != null && job.isActive) {
                return
            }
        }

        sendPendingItemsJob = GlobalScope.launch(Dispatchers.IO) {
            waitForTransferService()

            val pendingItems = shareItemRepository.getItems().filter { it.isPending() }

            Logger.debug(TAG,"sendItems count ${pendingItems.size}")

            if (pendingItems.isEmpty()) {
                return@launch
            }

            // If the sink is gone again between the poll and this read, the run ends without
            // sending.
            val state = transport.mediaSink?.getState() ?: return@launch
            // The state turns true once, when the PC registers for the shares; the items go out
            // once, whether that is seen by the callback or by the call below.
            val sent = AtomicBoolean()
            val stateCallback = object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // getAndSet lets only the first true observation send, whether it comes from
                    // the callback or from the direct call.
                    if (state.get() && !sent.getAndSet(true)) {
                        state.removeOnPropertyChangedCallback(this)
                        foregroundSendItem.loadItemStates(pendingItems, callback)
                    }
                }
            }
            // Added before the state is read, so a registration in between is not missed.
            pendingStateCallback?.let { (observable, oldCallback) ->
                observable.removeOnPropertyChangedCallback(oldCallback)
            }
            pendingStateCallback = state to stateCallback
            state.addOnPropertyChangedCallback(stateCallback)
            // A PC that registered before this run found the sink gets them now.
            stateCallback.onPropertyChanged(state, 0)
        }
    }

    // Polls until a transport connection is available.
    private suspend fun waitForTransferService() {
        // Has no attempt limit, so the job stays active until a sink appears, and sendPendingItems
        // calls made meanwhile return at once.
        while (transport.mediaSink == null) {
            delay(50)
        }
    }
}
