/*
 * Turns a finished upload into a system share sheet. Every event except upload end is ignored. On
 * upload end, unless the result is canceled or failed, it builds a share intent for the content
 * URI and MIME type, then starts it once the keyguard unlocker runs its callback. No state is kept
 * between transfers.
 */
package com.taldevo.webphone.applicationServices.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.intent.ShareIntents;
import app.log.Logger;
import app.core.platform.services.system.screen.KeyguardUnlocker;

import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.services.transfer.metrics.ShareMetrics;

import kotlin.Unit;

public class ShareTransferFile implements TransferEventListener {
    private static final String TAG = "q";

    private KeyguardUnlocker screenController;
    private Context context;

    ShareTransferFile(Context context, KeyguardUnlocker screenController) {
        this.screenController = screenController;
        this.context = context;
    }

    @Override
    public void onUploadStarted(int transferId, String connectionId, String contentType, String path) {
    }

    @Override
    public void onDownloadEnded(int transferId, String connectionId, DownloadEndedType result) {

    }

    @Override
    public void onDownloadChunk(int transferId, int percentage) {

    }

    @Override
    public void onUploadMetrics(int transferId, ShareMetrics.TransferSnapshot transferSnapshot) {

    }

    @Override
    public void onDownloadStarted(int transferId, String connectionId) {

    }

    @Override
    public void onUploadChunk(int tansferId, long sentSize, long totalChunkSize) {

    }

    @Override
    public void onUploadFailed(String transferId, String contentType, TransferState reason) {

    }

    @Override
    public void onUploadEnded(int transferId, Uri contentUri, String contentType, UploadEndedType result) {
        // Only the canceled and failed results are rejected here; any other result goes on to
        // sharing.
        if (result == UploadEndedType._Canceled || result == UploadEndedType._Failed) {
            Logger.debug(TAG, "Cannot share, failed or canceled upload Id: " + transferId);
            return;
        }
        Logger.debug(TAG, "handle file: " + contentUri.toString() + ", type: " + contentType);
        Intent shareIntent = ShareIntents.createShareIntent(contentType, contentUri);
        // NEW_TASK lets startActivity work from a Context that is not an Activity, and the read
        // grant lets the chosen app open the content URI.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        screenController.unlock(() -> startShareActivity(shareIntent));
    }

    /**
     * Runs as the unlock callback and returns null in place of the Kotlin Unit value that the
     * callback type expects.
     */
    private Unit startShareActivity(Intent shareIntent) {
        Logger.debug(TAG, "shareFile: screen is unlocked/secure locked, launch the share activity.");
        context.startActivity(shareIntent);
        return null;
    }


}
