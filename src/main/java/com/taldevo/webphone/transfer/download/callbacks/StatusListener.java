package com.taldevo.webphone.transfer.download.callbacks;

import com.taldevo.webphone.transfer.TransferState;

/**
 * Listener for transfer status updates.
 */
public interface StatusListener {
    /**
     * callback is called when transfer status is updates
     *
     * @param id      transfer id
     * @param message status message.
     */
    void onStatus(int id, String fileName, TransferState message);
}
