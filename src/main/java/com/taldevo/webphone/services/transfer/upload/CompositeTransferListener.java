/*
 * Fans each onTransferEvent call out, with its arguments unchanged, to every added listener in the
 * order they were added.
 */
package com.taldevo.webphone.services.transfer.upload;

import android.net.Uri;

import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.callback.TransferEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds and dispatches separate events to the transfer event listeners registered within it
 */

public class CompositeTransferListener implements TransferEventListener {
    /**
     * ArrayList keeps order and allows duplicates, so a listener added twice receives each event
     * twice.
     */
    private List<TransferEventListener> listeners = new ArrayList<>();

    @Override
    public void onTransferEvent(int id, String filename, TransferState state, Uri uri, String mimeType, long
            transferred, long total, ProgressCallback callback) {
        // An exception from one listener stops delivery to the listeners after it.
        for (TransferEventListener listener : listeners) {
            listener.onTransferEvent(id, filename, state, uri, mimeType, transferred, total, callback);
        }
    }

    public void addListener(TransferEventListener listener) {
        this.listeners.add(listener);
    }
}
