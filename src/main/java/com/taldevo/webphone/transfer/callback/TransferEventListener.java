/*
 * Callback contract for reporting a transfer's progress, giving its request id and name, state,
 * uri and mime type, byte counts and a progress callback.
 */
package com.taldevo.webphone.transfer.callback;

import android.net.Uri;

import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;

public interface TransferEventListener {
    void onTransferEvent(
            int requestId,
            String name,
            TransferState state,
            Uri uri,
            String mimeType,
            long bytesTransferred,
            long totalBytes,
            ProgressCallback callback);
}
