/*
 * Looks up the session's RotationService in the ServiceLocator on each request and passes itself
 * as the answer sink. Answers arrive through onSsids and are posted to the looper, where the
 * handler for the answer's kind runs. start registers it as a ServiceLocator listener so that
 * RotationService coming or going reaches the registered-changed listener.
 */
package com.taldevo.webphone.wifi;

import android.os.Handler;
import android.os.Looper;

import com.taldevo.proto.rpc.services.wifi.SsidKind;
import com.taldevo.webphone.core.util.locator.ServiceLocator;
import com.taldevo.webphone.sources.DeviceSource;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * The phone's side of the PC connection for Wi-Fi names: sends requests through the session's
 * RotationService and calls the handlers with the answers on the looper given. It is started
 * while a session's RotationService is registered.
 */
public class DeviceWriter implements DeviceSource, RotationService.ResponseSink, ServiceLocator.ServiceListener {
    private final Handler handler;
    private Function3<String, Long, List<String>, Unit> discoveredHandler;
    private Function3<String, Long, List<String>, Unit> connectedHandler;
    private Function3<String, Long, List<String>, Unit> savedHandler;
    private Function0<Unit> registeredChangedListener;

    public DeviceWriter(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void start() {
        ServiceLocator.getInstance().registerListener(this);
    }

    @Override
    public void stop() {
        ServiceLocator.getInstance().unregisterListener(this);
    }

    @Override
    public boolean isStarted() {
        // Reports whether a RotationService is registered, not whether start was called.
        return ServiceLocator.getInstance().get(RotationService.class) != null;
    }

    private void send(SsidKind kind, long requestId) {
        RotationService service = ServiceLocator.getInstance().get(RotationService.class);
        if (service == null) {
            // Request methods throw here when no RotationService is registered, so callers must
            // check isStarted or handle the exception.
            throw new IllegalStateException("disconnected");
        }
        service.request(kind, requestId, this);
    }

    @Override
    public void requestDiscoveredApSsids(long requestId) {
        send(SsidKind.DISCOVERED, requestId);
    }

    @Override
    public void requestConnectedApSsids(long requestId) {
        send(SsidKind.CONNECTED, requestId);
    }

    @Override
    public void requestSavedApSsids(long requestId) {
        send(SsidKind.SAVED, requestId);
    }

    @Override
    public void onSsids(SsidKind kind, long requestId, String error, List<String> ssids) {
        // The handler fields are read inside the posted task, so the handler in place when the
        // task runs gets the answer, not the one set when onSsids was called.
        handler.post(() -> {
            // CONNECTED goes to connectedHandler and SAVED to savedHandler; DISCOVERED and any
            // other kind fall through to discoveredHandler.
            Function3<String, Long, List<String>, Unit> target =
                    kind == SsidKind.CONNECTED ? connectedHandler : kind == SsidKind.SAVED ? savedHandler : discoveredHandler;
            // An answer whose kind has no handler set is dropped.
            if (target != null) {
                target.invoke(error, requestId, ssids);
            }
        });
    }

    @Override
    public void onServiceRegistered(Class<?> cls) {
        registeredChanged(cls);
    }

    @Override
    public void onServiceUnregistered(Class<?> cls) {
        registeredChanged(cls);
    }

    private void registeredChanged(Class<?> cls) {
        // Registration and unregistration raise the same call, so the listener has to ask
        // isStarted to tell them apart.
        if (cls == RotationService.class) {
            handler.post(() -> {
                if (registeredChangedListener != null) {
                    registeredChangedListener.invoke();
                }
            });
        }
    }

    @Override
    public void setDiscoveredApSsidsHandler(Function3<String, Long, List<String>, Unit> handler) {
        // The handler setters store plain fields without posting; the fields are read later on the
        // looper's thread.
        discoveredHandler = handler;
    }

    @Override
    public void setConnectedApSsidsHandler(Function3<String, Long, List<String>, Unit> handler) {
        connectedHandler = handler;
    }

    @Override
    public void setSavedApSsidsHandler(Function3<String, Long, List<String>, Unit> handler) {
        savedHandler = handler;
    }

    @Override
    public void setRegisteredChangedListener(Function0<Unit> listener) {
        registeredChangedListener = listener;
    }
}
