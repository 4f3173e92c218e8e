/*
 * Serves the transfer-data RPC service. Incoming upload chunks are written to a ChunkWriter.
 * Download chunks, plus download and upload endings reported by a DownloadController and the
 * ChunkWriter, become protobuf events for callbacks that clients register over RPC. Each RPC
 * method and each controller or writer listener posts its work to one Handler, so the callback
 * fields are used only on that looper's thread, in posting order. Download sending is paced by a
 * QoS service: setQos must come before start, which registers the QoS listener, and stop removes
 * it.
 */
package com.taldevo.webphone.services;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.IRpcServiceQos;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.NoResponse;
import com.taldevo.proto.rpc.services.transfer_data.DownloadChunkEvent;
import com.taldevo.proto.rpc.services.transfer_data.DownloadEndedEvent;
import com.taldevo.proto.rpc.services.transfer_data.TransferData;
import com.taldevo.proto.rpc.services.transfer_data.UploadEndedEvent;
import com.taldevo.proto.rpc.services.transfer_data.UploadRequest;
import com.taldevo.proto.rpc.services.transfer_signaling.DownloadEndedType;
import com.taldevo.proto.rpc.services.transfer_signaling.UploadEndedType;
import com.taldevo.webphone.m.lifecycle.QosAware;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.transfer.AssetTypeMapper;
import com.taldevo.webphone.transfer.ProgressCallback;
import com.taldevo.webphone.transfer.TransferState;
import com.taldevo.webphone.transfer.download.DownloadController;
import com.taldevo.webphone.services.transfer.upload.ChunkWriter;
import com.taldevo.webphone.services.transfer.upload.exceptions.FileTransferException;

import app.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class TransferDataImpl extends TransferData implements ServiceHost, QosAware {
    private static final String TAG = "TransferDataImpl";
    private final DownloadController session;
    private final ChunkWriter uploadSink;
    private final Handler handler;
    // Set while a chunk send is pending until the QoS layer advises sending.
    private final AtomicBoolean sendingAdvised = new AtomicBoolean(false);
    // The one QoS listener instance, so stop unregisters the listener that start registered.
    private final Runnable sendingListener = this::sendIfAdvised;

    /**
     * Set by setQos and used by start, stop and every pacing check, so it must be set before
     * start's posted step runs.
     */
    private IRpcServiceQos service;
    /**
     * Null until the matching register method runs; events that arrive before then are logged and
     * dropped. Written and read only on the handler thread.
     */
    private RpcCallback<DownloadChunkEvent> downloadChunkCallback;
    private RpcCallback<DownloadEndedEvent> downloadEndedCallback;
    private RpcCallback<UploadEndedEvent> uploadEndedCallback;

    /**
     * Hooks into both sources once: controller chunk statuses, ready signals and download endings,
     * and writer upload endings. Each is routed to a method that re-posts onto the handler built
     * from looper.
     */
    public TransferDataImpl(Looper looper,
                            DownloadController session,
                            ChunkWriter uploadSink) {
        this.handler = new Handler(looper);
        this.session = session;
        this.uploadSink = uploadSink;
        this.session.setStatusListener(this::onDownloadChunk);
        this.session.setReadyCallback(this::onSendingAdvised);
        this.session.addListener(this::onDownloadEnded);
        this.uploadSink.addListener(this::onUploadEnded);
    }

    @Override
    public void upload(
            RpcController controller,
            UploadRequest request, RpcCallback<NoResponse> done) {
        handler.post(() -> handleUpload(request, controller));
    }

    @Override
    public void registerEventOnUploadEnded(
            RpcController controller,
            Empty request, RpcCallback<UploadEndedEvent> done) {
        // A later registration replaces an earlier one, because only one callback per event type
        // is held.
        handler.post(() -> setUploadEndedCallback(done));
    }

    @Override
    public void registerEventOnDownloadEnded(
            RpcController controller,
            Empty request, RpcCallback<DownloadEndedEvent> done) {
        handler.post(() -> setDownloadEndedCallback(done));
    }

    @Override
    public void registerEventOnDownloadChunk(
            RpcController controller,
            Empty request, RpcCallback<DownloadChunkEvent> done) {
        handler.post(() -> setDownloadChunkCallback(done));
    }

    @Override
    public void setQos(IRpcServiceQos service) {
        this.service = service;
    }

    @Override
    public void start(ServiceHost.StartCallback callback) {
        // The started callback runs only after the listener is registered on the handler thread.
        handler.post(() -> addSendingListener(callback));
    }

    @Override
    public void stop() {
        handler.post(this::removeSendingListener);
    }

    private void addSendingListener(ServiceHost.StartCallback callback) {
        service.registerListener(sendingListener);
        callback.onStarted();
    }

    private void removeSendingListener() {
        service.unregisterListener(sendingListener);
    }

    private void handleUpload(UploadRequest request, RpcController controller) {
        Logger.debug(TAG, "upload");
        try {
            // Writes a read-only view of the payload at the request's offset.
            uploadSink.writeChunk(request.getTransferId(),
                    request.getPayload().asReadOnlyByteBuffer(),
                    request.getOffset());
        } catch (FileTransferException e) {
            // A FileTransferException is reported as an RPC failure carrying its message and is
            // not rethrown.
            controller.setFailed(e.getMessage());
        }
    }

    /**
     * Runs when the QoS layer signals, possibly off the handler thread, which is why it reads only
     * the atomic flag and then posts. It schedules a flush only when sending is advised and a send
     * is pending, so a signal with nothing pending does nothing.
     */
    private void sendIfAdvised() {
        if (service.isSendingAdvised()) {
            if (sendingAdvised.get()) {
                onSendingAdvised();
            }
        }
    }

    private void notifyUploadEnded(TransferState state, int id) {
        // Maps the state to the protobuf result and then posts the dispatch, so the event reaches
        // the callback two handler messages after the writer reported it.
        postUploadEnded(id, AssetTypeMapper.instance.toUploadEndedType(state));
    }

    private void postUploadEnded(int id, UploadEndedType uploadEndedType) {
        handler.post(() -> dispatchUploadEnded(id, uploadEndedType));
    }

    private void notifyDownloadEnded(TransferState state, int id) {
        // Same two-step path as uploads, using the download result mapping.
        postDownloadEnded(id, AssetTypeMapper.instance.toDownloadEndedType(state));
    }

    private void postDownloadEnded(int id, DownloadEndedType downloadEndedType) {
        handler.post(() -> dispatchDownloadEnded(id, downloadEndedType));
    }

    // Sends the next chunk when the QoS layer allows it, otherwise keeps the send pending.
    private void flushPendingChunks() {
        // Marks a send as pending before checking QoS, so a refusal leaves the flag set for
        // sendIfAdvised to pick up later.
        sendingAdvised.set(true);
        if (service.isSendingAdvised()) {
            // While progress returns true, another flush is posted, so the controller advances one
            // step per handler message. For example, three true results followed by a false give
            // four progress calls, and other posted work can run between them.
            if (session.progress()) {
                onSendingAdvised();
            }
            // Clears the flag once progress has been tried under advised QoS; the follow-up flush,
            // if posted, sets it again.
            sendingAdvised.set(false);
            return;
        }
        // Rechecks through sendIfAdvised in case QoS began advising after the check above.
        sendIfAdvised();
    }

    private void onSendingAdvised() {
        handler.post(this::flushPendingChunks);
    }

    private void onDownloadChunk(
            int transferId,
            String filename,
            long offset,
            ByteString chunk) {
        // The filename is not forwarded; only the id, offset and bytes go into the chunk event.
        handler.post(() -> handleDownloadChunkReady(transferId, offset, chunk));
    }

    private void onDownloadEnded(int transferId,
                                 String filename,
                                 TransferState status) {
        handler.post(() -> notifyDownloadEnded(status, transferId));
    }

    private void onUploadEnded(int transferId,
                               String fileName,
                               TransferState status,
                               Uri uri,
                               String mimeType,
                               long transferredBytes,
                               long totalSize,
                               ProgressCallback progressCallback) {
        handler.post(() -> notifyUploadEnded(status, transferId));
    }

    private void handleDownloadChunkReady(int transferId, long offset, ByteString payload) {
        // With no chunk callback registered, the chunk is discarded rather than buffered.
        if (downloadChunkCallback == null) {
            Logger.debug(TAG,
                    "handleDownloadChunkReady called without event callback registered."
            );
            return;
        }
        final DownloadChunkEvent event = DownloadChunkEvent.newBuilder()
                .setTransferId(transferId)
                .setOffset(offset)
                .setPayload(payload)
                .build();
        downloadChunkCallback.run(event);
    }

    /**
     * Takes a raw RpcCallback and casts it unchecked; registerEventOnDownloadChunk always passes a
     * callback of the matching event type.
     */
    private void setDownloadChunkCallback(RpcCallback callback) {
        Logger.debug(TAG, "registerEventOnDownloadChunk");
        downloadChunkCallback = (RpcCallback<DownloadChunkEvent>) callback;
    }

    private void setUploadEndedCallback(RpcCallback callback) {
        uploadEndedCallback = (RpcCallback<UploadEndedEvent>) callback;
    }

    private void setDownloadEndedCallback(RpcCallback callback) {
        Logger.debug(TAG, "registerEventOnDownloadEnded, callback: " + callback);
        downloadEndedCallback = (RpcCallback<DownloadEndedEvent>) callback;
    }

    private void dispatchUploadEnded(int transferId, UploadEndedType result) {
        // Drops the result with a warning when the upload-ended callback has not been registered
        // yet.
        if (uploadEndedCallback == null) {
            Logger.warn(TAG, "upload ended event invoked but no callback registered.");
            return;
        }
        final UploadEndedEvent.Builder event = UploadEndedEvent.newBuilder();
        event.setTransferId(transferId);
        event.setResult(result);
        uploadEndedCallback.run(event.build());
    }

    private void dispatchDownloadEnded(int transferId, DownloadEndedType result) {
        // Same rule as uploads: no registered callback means the download result is logged and
        // lost.
        if (downloadEndedCallback == null) {
            Logger.warn(TAG, "download ended event invoked but no callback registered.");
            return;
        }
        final DownloadEndedEvent.Builder event = DownloadEndedEvent.newBuilder();
        event.setTransferId(transferId);
        event.setResult(result);

        downloadEndedCallback.run(event.build());
    }
}
