/*
 * Orders the queue so resumable requests come before non-resumable ones, with lower transaction
 * ids first within each group. For example, non-resumable 1 sorts after resumable 7.
 */
package com.taldevo.webphone.transfer.download;

import java.util.Comparator;

public class PendingDownloadComparator implements Comparator<PendingDownload> {
	@Override
	public int compare(PendingDownload pendingDownload, PendingDownload t1) {
		if (pendingDownload.isResumable()) {
			if (t1.isResumable()) {
				return Integer.compare(pendingDownload.getTransactionId(), t1.getTransactionId());
			}

			return -1;
		}

		if (t1.isResumable()) {
			return 1;
		}

		return Integer.compare(pendingDownload.getTransactionId(), t1.getTransactionId());
	}
}
