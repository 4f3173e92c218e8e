/*
 * Fetches three kinds of SSID lists from a remote device and hands them back to suspending
 * callers. Each load method wraps its caller's continuation and stores it under a fresh request id
 * in mapRequests. It then asks the DeviceSource for the list, and either suspends or returns at
 * once. The handlers that start() installs pass (error, id, list) to handleResponse, which removes
 * the matching continuation and resumes it with the list or a failure. mapRequests is shared
 * between callers and handler threads, so every access holds the object lock.
 */
package com.taldevo.webphone.wifi;

import com.taldevo.webphone.sources.DeviceSource;
import com.taldevo.webphone.sources.StringListSource;

import app.log.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requests SSID lists from the remote device and resumes the waiting coroutine
 * when the response with the matching request id arrives.
 */
public final class RemoteWifiInfoProvider implements StringListSource {
    @NotNull
    public static final String TAG = "RemoteWifiInfoProvider";
    /**
     * Pending continuations keyed by request id; an entry lives from allocateRequest until
     * handleResponse or clearAllPendingRequests removes it.
     */
    private final Map<Long, Continuation<List<String>>> mapRequests = new LinkedHashMap<>();
    private final DeviceSource proxy;
    /**
     * Counter behind nextRequestId; addAndGet is atomic, so concurrent loads never get the same
     * raw value before the modulo.
     */
    private AtomicLong currentRequestId = new AtomicLong(0);

    public RemoteWifiInfoProvider(
            @NotNull DeviceSource proxy
    ) {
        this.proxy = proxy;
    }

    /**
     * The continuation is in the map before the request is sent, so even a reply that arrives very
     * quickly finds it.
     */
    private long allocateRequest(Continuation<List<String>> cont) {
        Logger.debug(TAG, "allocateRequest");
        long requestId = nextRequestId();
        synchronized (this) {
            mapRequests.put(requestId, cont);
        }
        return requestId;
    }

    /**
     * Ids run 1 to 99999, then the 100000th call gives 0 and the 100001st gives 1 again.
     */
    private long nextRequestId() {
        return currentRequestId.addAndGet(1) % 100000;
    }

    /**
     * Fails every waiting caller with a "disconnected" exception and empties the map, all under
     * the lock, so allocateRequest cannot add an entry midway.
     */
    private void clearAllPendingRequests() {
        synchronized (this) {
            Logger.debug(TAG, "clearAllPendingRequests");
            for (Map.Entry<Long, Continuation<List<String>>> entry : mapRequests.entrySet()) {
                Continuation<List<String>> cont = entry.getValue();
                cont.resumeWith(ResultKt.createFailure(new Exception("disconnected")));
            }
            mapRequests.clear();
        }
    }

    /**
     * Lookup and removal happen in one locked step, so each id is resumed at most once, and a null
     * id or one no longer pending is ignored. An error resumes the caller with an exception
     * carrying that message. Otherwise a null list becomes an empty list.
     */
    private void handleResponse(String error, Long requestId, List<String> ssids) {
        if (requestId == null) {
            return;
        }
        Continuation<List<String>> cont = null;
        synchronized (this) {
            cont = mapRequests.get(requestId);
            if (cont != null) {
                mapRequests.remove(requestId);
            }
        }

        if (error != null) {
            Logger.debug(TAG, "resume with error: " + error);
            if (cont != null) {
                cont.resumeWith(ResultKt.createFailure(new Exception(error)));
            }
            return;
        }
        if (cont != null) {
            List<String> result = ssids == null ? CollectionsKt.emptyList() : ssids;
            // a successful Result is the bare value
            cont.resumeWith(result);
        }
    }

    @Nullable
    @Override
    public Object loadNames(@NotNull Continuation<? super List<String>> completion) {
        // SafeContinuation lets the request be resumed either before getOrThrow, by the
        // synchronous failure path below, or later from a response handler.
        SafeContinuation cont = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        Logger.debug(TAG, "getDiscoveredApSsids");
        final long requestId = allocateRequest(cont);
        try {
            proxy.requestDiscoveredApSsids(requestId);
        } catch (Exception e) {
            handleResponse(e.getMessage(), requestId, null);
        }
        // getOrThrow returns COROUTINE_SUSPENDED while no response has arrived; the caller is
        // resumed later through cont.
        Object result = cont.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }
        return result;
    }

    @Nullable
    @Override
    public Object loadRecentNames(@NotNull Continuation<? super List<String>> completion) {
        // Same flow as loadNames, but sends the connected-AP request.
        SafeContinuation cont = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        Logger.debug(TAG, "getConnectedApSsids");
        final long requestId = allocateRequest(cont);
        try {
            proxy.requestConnectedApSsids(requestId);
        } catch (Exception e) {
            handleResponse(e.getMessage(), requestId, null);
        }
        Object result = cont.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }
        return result;
    }

    @Nullable
    @Override
    public Object loadFavoriteNames(@NotNull Continuation<? super List<String>> completion) {
        // Same flow as loadNames, but sends the saved-AP request.
        SafeContinuation cont = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        Logger.debug(TAG, "getSavedApSsids");
        final long requestId = allocateRequest(cont);
        try {
            proxy.requestSavedApSsids(requestId);
        } catch (Exception e) {
            handleResponse(e.getMessage(), requestId, null);
        }
        Object result = cont.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }
        return result;
    }

    @Override
    public void start() {
        Logger.debug(TAG, "start");
        proxy.start();
        // All three handlers share handleResponse; the request id alone picks the waiting caller,
        // whatever kind of list it asked for.
        proxy.setDiscoveredApSsidsHandler(new Function3<String, Long, List<String>, Unit>() {
            @Override
            public Unit invoke(String error, Long requestId, List<String> ssids) {
                handleResponse(error, requestId, ssids);
                return Unit.INSTANCE;
            }
        });
        proxy.setConnectedApSsidsHandler(new Function3<String, Long, List<String>, Unit>() {
            @Override
            public Unit invoke(String error, Long requestId, List<String> ssids) {
                handleResponse(error, requestId, ssids);
                return Unit.INSTANCE;
            }
        });
        proxy.setSavedApSsidsHandler(new Function3<String, Long, List<String>, Unit>() {
            @Override
            public Unit invoke(String error, Long requestId, List<String> ssids) {
                handleResponse(error, requestId, ssids);
                return Unit.INSTANCE;
            }
        });
        proxy.setRegisteredChangedListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Logger.debug(TAG, "registeredChanged");
                // Pending requests are failed only when the proxy reports that it is no longer
                // started.
                if (proxy.isStarted()) {
                    Logger.debug(TAG, "registeredChanged already started");
                    return Unit.INSTANCE;
                }
                clearAllPendingRequests();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "stop");
        // Leaves mapRequests untouched; pending callers are released only by the
        // registered-changed listener.
        proxy.stop();
    }
}
