package com.taldevo.webphone.wifi;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.wifi.SsidKind;
import com.taldevo.proto.rpc.services.wifi.SsidsRequest;
import com.taldevo.proto.rpc.services.wifi.SsidsResponse;
import com.taldevo.proto.rpc.services.wifi.Wifi;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.m.lifecycle.ServiceHost;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's Wi-Fi bridge to the PC: asks it for Wi-Fi network names and hands each answer to
 * whoever asked. While started it is in the ServiceLocator, where DeviceWriter finds it. All state
 * is kept on the looper given.
 */
public class RotationService extends Wifi implements ServiceHost {
    private static final String TAG = "RotationService";

    /**
     * Gets the answer to one request: error (null on success), the asker's request id, the names.
     */
    public interface ResponseSink {
        void onSsids(SsidKind kind, long requestId, String error, List<String> ssids);
    }

    private static class Pending {
        final SsidKind kind;
        final long requestId;
        final ResponseSink sink;

        Pending(SsidKind kind, long requestId, ResponseSink sink) {
            this.kind = kind;
            this.requestId = requestId;
            this.sink = sink;
        }
    }

    private final Handler handler;
    /** Requests sent to the PC, by the id they carry on the wire. */
    private final Map<Long, Pending> pending = new HashMap<>();
    private RpcCallback<SsidsRequest> requestEvents;
    private long lastWireId;

    public RotationService(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void start(StartCallback callback) {
        handler.post(() -> {
            ServiceLocator.getInstance().register(RotationService.class, this);
            callback.onStarted();
        });
    }

    @Override
    public void stop() {
        handler.post(() -> {
            if (ServiceLocator.getInstance().get(RotationService.class) == this) {
                ServiceLocator.getInstance().unregister(RotationService.class);
            }
            requestEvents = null;
            for (Pending request : new ArrayList<>(pending.values())) {
                request.sink.onSsids(request.kind, request.requestId, "disconnected", null);
            }
            pending.clear();
        });
    }

    /**
     * Asks the PC for the names of one kind; the answer goes to sink with requestId.
     */
    public void request(SsidKind kind, long requestId, ResponseSink sink) {
        handler.post(() -> {
            if (requestEvents == null) {
                sink.onSsids(kind, requestId, "the PC is not listening for Wi-Fi requests", null);
                return;
            }
            long wireId = ++lastWireId;
            pending.put(wireId, new Pending(kind, requestId, sink));
            requestEvents.run(SsidsRequest.newBuilder().setRequestId(wireId).setKind(kind).build());
        });
    }

    @Override
    public void registerEventOnSsidsRequested(RpcController controller, Empty request, RpcCallback<SsidsRequest> done) {
        handler.post(() -> requestEvents = done);
    }

    @Override
    public void ssidsResponse(RpcController controller, SsidsResponse response, RpcCallback<Empty> done) {
        handler.post(() -> {
            Pending request = pending.remove(response.getRequestId());
            if (request == null) {
                Logger.warn(TAG, "answer to an unknown request: " + response.getRequestId());
            } else {
                String error = response.getError().isEmpty() ? null : response.getError();
                request.sink.onSsids(request.kind, request.requestId, error, response.getSsidsList());
            }
            done.run(Empty.getDefaultInstance());
        });
    }
}
