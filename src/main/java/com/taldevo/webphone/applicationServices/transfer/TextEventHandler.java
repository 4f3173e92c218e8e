/*
 * Turns text transfer events into changes in the ShareItemRepository feed. setFileName adds a new
 * text item received from the PC, and asks the RetryHandler to reconnect when the store reports no
 * connection. setFileError looks up an existing item by its numeric id and resets it to idle with
 * zero progress.
 */
package com.taldevo.webphone.applicationServices.transfer;

import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.FeedItem.TransferState;
import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferStatus;

import app.log.Logger;

/**
 * Text transfer events handler
 */
public class TextEventHandler implements StatusSink {
    private static final String TAG = "h";

    private ShareItemRepository store;
    private RetryHandler retryHandler;

    public TextEventHandler(ShareItemRepository store, RetryHandler retryHandler) {
        this.store = store;
        this.retryHandler = retryHandler;
    }

    @Override
    public void setFileName(String text) {
        Logger.verbose(TAG, "onUploadStarted");
        FeedItem fi = new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PC, text);
        fi.setState(new TransferState(TransferStatus.IDLE, 0));

        // The item is added before the connection check, so it reaches the feed even when a
        // reconnect is needed.
        store.add(fi);

        // ensure connection is alive
        if (!store.isConnected()) {
            retryHandler.retry();
        }
    }

    @Override
    public void setFileError(String fileId) {
        Logger.verbose(TAG, "onDownload");
        // fileId must be a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException out of this callback.
        int itemId = Integer.parseInt(fileId);
        FeedItem fi = store.getItem(itemId);
        // An id that the store has no item for is ignored.
        if (fi == null) {
            return;
        }

        TransferState state = new TransferState(TransferState.TransferStatus.IDLE, 0);
        store.setItemAction(store.indexOf(itemId), state);
    }
}
