/*
 * Fans each status update out to every registered listener in the order they were added. With none
 * registered, onStatus does nothing.
 */
package com.taldevo.webphone.transfer.download;

import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.download.callbacks.StatusListener;

import java.util.ArrayList;
import java.util.List;

public class CompositeTransferListener implements StatusListener {
	private List<StatusListener> listeners;

	public CompositeTransferListener() {
		this.listeners = new ArrayList<>();
	}

	@Override
	public void onStatus(int transactionId, String fileId, TransferState state) {
		for (StatusListener listener : listeners) {
			listener.onStatus(transactionId, fileId, state);
		}
	}

	/**
	 * Duplicates are kept, so a listener added twice is notified twice.
	 */
	public void addListener(StatusListener transferListener) {
		listeners.add(transferListener);
	}
}
