/*
 * Serves protobuf Service calls arriving over AbsConnection instances. Every connection callback
 * is reposted onto one HandlerThread created in start, so request dispatch, event registration,
 * response queuing and error cleanup run one after another there. post drops work once stop has
 * cleared the handler. A request's dotted method name picks a registered Service and method, which
 * is called with a fresh controller. Its reply, possibly from another thread, returns through
 * onRpcResponse and joins a per-connection queue drained while the connection can send. Methods
 * named registerEvent… subscribe once per method and fan each emitted message out to every
 * registered connection. Per-service RpcServiceQos counters track bytes produced but not yet sent.
 */
package com.taldevo.proto.rpc;

import android.os.Handler;
import android.os.HandlerThread;

import proto.RpcProto;

import androidx.core.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.log.Logger;

public abstract class AbsRpcServer {

    /**
     * May be called from any thread. signal runs on the handler thread only after the callbacks
     * are installed and the connection is tracked; if the server is stopped, neither happens.
     */
    protected void onConnectionArrived(AbsConnection connection, Runnable signal) {
        post(() -> initConnection(connection, signal));
    }

    /**
     * Each installed callback only reposts, so the thread that calls handleIncomingData never runs
     * dispatch or queue logic itself. The RPC-error path needs only the connection, because its
     * error reply bypasses the queue.
     */
    private void initConnection(AbsConnection connection, Runnable signal) {
        ConnectionState state = new ConnectionState(connection);

        connection.onRequest = (req) -> {
            postRequest(state, req);
        };

        connection.onEventRegistration = (req) -> {
            postEventRegistration(state, req);
        };

        connection.onConnectionError = (ex) -> {
            postConnectionError(state, ex);
        };

        connection.onProtocolParsingError = (ex) -> {
            postProtocolParsingError(state, ex);
        };

        connection.onRpcError = (ex, req) -> {
            postRpcError(connection, ex, req);
        };

        connection.onBufferingChanged = () -> {
            postFlushQueue(state);
        };

        mConnections.add(state);
        signal.run();
    }

    /**
     * Keys are the lowercased full service name, so "a.b.Svc" and "a.b.svc" collide.
     * fetchServiceStateFromRequest lowercases before lookup as well. The lock on mServices allows
     * registration from any thread, before or after start.
     */
    public IRpcServiceQos registerService(Service service) {
        synchronized (mServices) {
            String serviceName = service.getDescriptorForType().getFullName().toLowerCase();
            if (mServices.containsKey(serviceName)) {
                throw new RuntimeException("You cannot register the same service twice, service: " + serviceName);
            }

            ServiceState state = new ServiceState(service);
            mServices.put(serviceName, state);

            return state.qos;
        }
    }

    /**
     * Must run before connections arrive, since post drops every task while mHandler is null.
     */
    public void start() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        listen();
    }

    /**
     * Does nothing unless started. After mHandler is nulled, later posts are dropped. Each tracked
     * connection receives the close code on the calling thread, and then the set is emptied.
     */
    public void stop(RpcProto.CloseMessage.CloseCode code) {
        if (mHandler != null) {
            stopListening();
            mHandlerThread.quitSafely();
            mHandler = null;

            synchronized (mConnections) {
                for (ConnectionState connectionState : mConnections) {
                    connectionState.connection.close(code);
                }

                mConnections.clear();
            }
        }
    }

    private static final String TAG = AbsRpcServer.class.getSimpleName();
    /**
     * Advisory limit of 3 × 1024 × 1024 = 3,145,728 pending bytes given to each service's
     * RpcServiceQos.
     */
    private static final long MAX_ADVISED_PENDING_DATA_SERVICE_BYTES = 3 * 1024 * 1024;
    protected abstract void listen();
    protected abstract void stopListening();
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private void invokeEvent(Descriptors.MethodDescriptor descriptor, ByteString data, ServiceState service) {
        handleEventInvoked(descriptor.getFullName(), data, service, descriptor);
    }

    private void flushQueue(ConnectionState state) {
        flushSendQueue(state);
    }

    /**
     * Runs on the handler thread. The checks go in order. No-response methods discard the reply. A
     * second callback releases the payload share it took. A connection no longer in mConnections
     * gets its share released and the call marked done. Otherwise a success is queued, with its
     * share released when sent, and a failure sends an error reply. onRpcResponse can capture a
     * payload before the first finishResponse sets calledOnce, which is why the duplicate branch
     * must release it.
     */
    private void finishResponse(boolean isNoResponse,
                                RpcProto.Request request,
                                AtomicBoolean calledOnce,
                                ConnectionState state,
                                AtomicReference<ByteString> responseData,
                                Utils.ServerRpcController controller,
                                ServiceState service) {
        if (isNoResponse) {
            Logger.warn(TAG, "Response was provided, but without need, seq: " + request.getSeq());
            return;
        }

        if (calledOnce.get()) {
            Logger.warn(TAG, "Callback was already handled, but called again, seq: " + request.getSeq());
            handleQosDecrease(service, responseData.get());
            return;
        }

        if (!mConnections.contains(state)) {
            Logger.warn(TAG, "the connection for this specific request is already dead, seq: " + request.getSeq());

            handleQosDecrease(service, responseData.get());
            calledOnce.set(true);
            return;
        }

        // A failed controller or a null message, for example from setFailed, which passes null,
        // turns into an error reply carrying controller.errorText().
        if (responseData.get() != null && !controller.failed()) {
            ByteString data = responseData.get();
            RpcProto.Response successResponse = RpcProto.Response.newBuilder()
                    .setPayload(data)
                    .setSuccess(true)
                    .setSeq(request.getSeq())
                    .build();

            // The entry keeps its qos and byte count so the share can be released when it is sent
            // or discarded.
            state.responseSendQueue.add(new PendingResponse(successResponse, service.qos, data.size()));
            flushSendQueue(state);
            calledOnce.set(true);
        } else {
            handleQosDecrease(service, responseData.get());
            respondWithError(state.connection, request, controller.errorText());
            calledOnce.set(true);
        }
    }

    /**
     * Drains the queue in FIFO order while canSend holds. Each sent entry releases its bytes from
     * its service's counter. Entries left behind wait for onBufferingChanged, which reposts this
     * flush.
     */
    private void flushSendQueue(ConnectionState connectionState) {
        while (connectionState.connection.canSend() && connectionState.responseSendQueue.size() > 0) {
            PendingResponse response = connectionState.responseSendQueue.get(0);
            connectionState.connection.sendResponse(response.response);
            response.qos.decreasePendingDataSize(response.payloadByteCount);
            connectionState.responseSendQueue.remove(0);
        }
    }

    /**
     * Can run on any thread the service uses, including synchronously inside callMethod or from
     * controller.setFailed. The payload is serialized and counted right away, so pending bytes
     * include replies still waiting for the handler. The AtomicReference carries the payload, or
     * null, into the posted finishResponse.
     */
    private void onRpcResponse(boolean isNoResponse,
                               AtomicBoolean calledOnce,
                               Utils.ServerRpcController controller,
                               ServiceState service,
                               RpcProto.Request request,
                               ConnectionState state,
                               Message msg) {
        AtomicReference<ByteString> data = new AtomicReference<>();

        if (msg != null && !isNoResponse && !calledOnce.get() && !controller.failed()) {
            data.set(msg.toByteString());
            handleQosIncrease(service, data.get());
        }

        post(() -> finishResponse(isNoResponse,
                request,
                calledOnce,
                state,
                data,
                controller,
                service));
    }

    /**
     * payloadData must be non-null; callers only pass captured payloads.
     */
    private void handleQosIncrease(ServiceState service, ByteString payloadData) {
        service.qos.increasePendingDataSize(payloadData.size());
    }

    // Balances the handleQosIncrease of a payload that is not sent; a null payload took no share.
    private void handleQosDecrease(ServiceState service, ByteString payloadData) {
        if (payloadData != null) {
            service.qos.decreasePendingDataSize(payloadData.size());
        }
    }

    private void postRpcError(AbsConnection connection, Exception ex, RpcProto.Request req) {
        post(() -> {
            reportRpcError(connection, ex, req);
        });
    }

    /**
     * Service-driven and possibly off the handler thread. It takes one share for the message until
     * handleEventInvoked fans it out and releases that share.
     */
    private void onEventMessage(ServiceState service, Descriptors.MethodDescriptor descriptor, Message msg) {
        ByteString data = msg.toByteString();
        handleQosIncrease(service, data);
        post(() -> invokeEvent(descriptor, data, service));
    }

    private void doEventRegistration(ConnectionState state, RpcProto.Request req) {
        handleEventRegistration(state, req);
    }

    private void postEventRegistration(ConnectionState state, RpcProto.Request req) {
        post(() -> doEventRegistration(state, req));
    }

    private void postRequest(ConnectionState state, RpcProto.Request req) {
        post(() -> dispatchRequest(state, req));
    }

    private void dispatchRequest(ConnectionState state, RpcProto.Request req) {
        handleRequest(state, req);
    }

    private void postFlushQueue(ConnectionState state) {
        post(() -> flushQueue(state));
    }

    private void postConnectionError(ConnectionState state, Exception ex) {
        post(() -> runConnectionError(state, ex));
    }

    private void runConnectionError(ConnectionState state, Exception ex) {
        handleConnectionError(state, ex);
    }

    private void postProtocolParsingError(ConnectionState state, Exception ex) {
        post(() -> runProtocolParsingError(state, ex));
    }

    private void runProtocolParsingError(ConnectionState state, Exception ex) {
        handleConnectionProtocolParsingError(state, ex);
    }

    /**
     * One queued reply with the bookkeeping needed to return its bytes to the right RpcServiceQos.
     */
    private class PendingResponse {
        final RpcProto.Response response;
        final RpcServiceQos qos;
        final long payloadByteCount;

        PendingResponse(RpcProto.Response response, RpcServiceQos qos, long payloadSize) {
            this.response = response;
            this.qos = qos;
            payloadByteCount = payloadSize;
        }
    }

    /**
     * One per accepted connection, compared by identity. Its queue is only touched on the handler
     * thread.
     */
    private static class ConnectionState {
        final AbsConnection connection;
        final List<PendingResponse> responseSendQueue = new ArrayList<>();

        ConnectionState(AbsConnection connection) {
            this.connection = connection;
        }
    }

    /**
     * Pairs a registered service with its own pending-data counter.
     */
    private static class ServiceState {
        final Service service;
        final RpcServiceQos qos = new RpcServiceQos(MAX_ADVISED_PENDING_DATA_SERVICE_BYTES);

        ServiceState(Service service) {
            this.service = service;
        }
    }

    private ServiceState getRegisteredServiceState(String service) {
        synchronized (mServices) {
            return mServices.get(service);
        }
    }

    /**
     * tag is the method's full name, the mEvents key. Worked example: a 100-byte message with two
     * live listeners takes +100 in onEventMessage, then +100 per listener (300), then −100 after
     * the loop (200), and each sent reply takes off 100. With no entry for tag, only the original
     * share is released.
     */
    private void handleEventInvoked(String tag, ByteString eventData, ServiceState qos, Descriptors.MethodDescriptor descriptor) {
        List<Pair<ConnectionState, RpcProto.Request>> eventRequests = mEvents.get(tag);
        if (eventRequests == null) {
            handleQosDecrease(qos, eventData);
            return;
        }
        Iterator<Pair<ConnectionState, RpcProto.Request>> it = eventRequests.iterator();
        final long dataSize = eventData.size();

        while (it.hasNext()) {
            Pair<ConnectionState, RpcProto.Request> eventRequest = it.next();
            ConnectionState state = eventRequest.first;
            RpcProto.Request request = eventRequest.second;

            // Listeners whose connection is marked dead are pruned lazily here, not at connection
            // teardown.
            if (state.connection.isDead()) {
                it.remove();
                continue;
            }

            RpcProto.Response successEvent = RpcProto.Response.newBuilder()
                    .setPayload(eventData)
                    .setSuccess(true)
                    .setSeq(request.getSeq())
                    .build();

            handleQosIncrease(qos, eventData);
            state.responseSendQueue.add(new PendingResponse(successEvent, qos.qos, dataSize));
            flushSendQueue(state);
        }

        // Each listener holds its own share, so the share taken in onEventMessage is released.
        handleQosDecrease(qos, eventData);

        // no listeners remain for this event: invoke the method without a callback
        if (eventRequests.size() == 0) {
            // Dropping the key makes the next registration call the service method again with a
            // fresh callback.
            mEvents.remove(tag);
            qos.service.callMethod(descriptor, null, null, null);
        }
    }

    private void reportRpcError(AbsConnection connection, Exception ex, RpcProto.Request req) {
        handleConnectionRpcError(connection, ex, req);
    }

    private void handleConnectionRpcError(AbsConnection connection, Exception ex, RpcProto.Request req) {
        Logger.error(TAG, "client rpc failed due to : " + ex.getMessage());
        respondWithError(connection, req, ex.getMessage());
    }

    /**
     * Goes straight to sendResponse, bypassing the queue and canSend. Error replies carry no
     * payload, so QoS is untouched.
     */
    private static void respondWithError(AbsConnection connection, RpcProto.Request request, String err) {
        Logger.error(TAG, "client request failed due to : " + err);
        connection.sendResponse(RpcProto.Response.newBuilder()
                .setError(err)
                .setSuccess(false)
                .setSeq(request.getSeq())
                .build());
    }

    /**
     * Closes with ERROR and removes the state, so late replies hit the dead-connection branch in
     * finishResponse. Queued bytes are then released. This connection's event listeners stay in
     * mEvents until handleEventInvoked sees isDead.
     */
    private void handleConnectionProtocolParsingError(ConnectionState state, Exception ex) {
        Logger.error(TAG, "client protocol parsing failed due to : " + ex.getMessage());
        state.connection.close(RpcProto.CloseMessage.CloseCode.ERROR);
        mConnections.remove(state);
        releaseSendQueue(state);
    }

    private void releaseSendQueue(ConnectionState state) {
        for (PendingResponse response : state.responseSendQueue) {
            response.qos.decreasePendingDataSize(response.payloadByteCount);
        }
        state.responseSendQueue.clear();
    }

    /**
     * Same teardown as a parsing failure.
     */
    private void handleConnectionError(ConnectionState state, Exception ex) {
        Logger.error(TAG, "client connection failed due to : " + ex.getMessage());
        state.connection.close(RpcProto.CloseMessage.CloseCode.ERROR);
        mConnections.remove(state);
        releaseSendQueue(state);
    }

    /**
     * For the method "a.b.Svc.Get" the service part "a.b.Svc" is looked up as "a.b.svc"; an
     * unregistered name throws RpcException.
     */
    private ServiceState fetchServiceStateFromRequest(RpcProto.Request request) throws RpcException {
        if (request.getMethod() == null) {
            throw new RpcException("no method name in request seq: " + request.getSeq());
        }

        String serviceName = Utils.getServiceNameFromRequest(request);
        ServiceState service = getRegisteredServiceState(serviceName.toLowerCase());
        if (service == null) {
            throw new RpcException("failed to find service implementation service : " + serviceName + " seq:" + request.getSeq() + " orig_method name: " + request.getMethod());
        }

        return service;
    }

    /**
     * Unlike the service lookup, the method name is matched as given against the service
     * descriptor, e.g. "Get" from "a.b.Svc.Get".
     */
    private Descriptors.MethodDescriptor fetchMethodDescriptorFromRequest(RpcProto.Request request, Service service) throws RpcException {
        if (request.getMethod() == null) {
            throw new RpcException("no method name in request seq: " + request.getSeq());
        }

        String methodName = Utils.getMethodNameFromRequest(request);
        String serviceName = Utils.getServiceNameFromRequest(request);
        Descriptors.MethodDescriptor descriptor = service.getDescriptorForType().findMethodByName(methodName);

        if (descriptor == null) {
            throw new RpcException("failed to find method implementation: " + methodName + " service : "
                    + serviceName + " seq:" + request.getSeq() + " orig_method name: " + request.getMethod());
        }

        return descriptor;
    }

    /**
     * The first registration for a method calls the service with a null controller and request,
     * and a callback that stays live for the subscription. The registering request is kept so each
     * event reply echoes its seq. A repeat from the same connection gets an error and the earlier
     * registration stays. A successful registration sends no immediate reply.
     */
    private void handleEventRegistration(ConnectionState state, RpcProto.Request req) {
        try {
            ServiceState service = fetchServiceStateFromRequest(req);
            Descriptors.MethodDescriptor descriptor = fetchMethodDescriptorFromRequest(req, service.service);

            // subscribe to the service method on the first registration
            if (!mEvents.containsKey(descriptor.getFullName())) {
                service.service.callMethod(descriptor, null, null, (msg) -> onEventMessage(service, descriptor, msg));
                mEvents.put(descriptor.getFullName(), new ArrayList<>());
            }

            List<Pair<ConnectionState, RpcProto.Request>> eventRequests = mEvents.get(descriptor.getFullName());
            for (Pair<ConnectionState, RpcProto.Request> request : eventRequests) {
                if (request.first == state) {
                    respondWithError(request.first.connection, req, "A client cannot register to the same event twice");
                    return;
                }
            }

            eventRequests.add(new Pair<>(state, req));
        } catch (RpcException iex) {
            respondWithError(state.connection, req, iex.getMessage());
        }
    }

    /**
     * The payload is parsed with the method's request prototype, and a parse failure becomes an
     * error reply. doneHandling is shared by every invocation of this call's callback to spot
     * duplicates. The controller gets the same callback so setFailed reports through the same
     * path.
     */
    private void handleRequest(ConnectionState state, RpcProto.Request req) {
        try {
            ServiceState service = fetchServiceStateFromRequest(req);
            Descriptors.MethodDescriptor descriptor = fetchMethodDescriptorFromRequest(req, service.service);

            Message msgPayload = service.service.getRequestPrototype(descriptor).getParserForType().parseFrom(req.getPayload());

            final Utils.ServerRpcController controller = Utils.allocateController();
            final AtomicBoolean doneHandling = new AtomicBoolean(false);
            final boolean isNoResponse = Utils.isNoResponse(service.service, descriptor);

            RpcCallback<Message> messageRpcCallback = (msg) -> onRpcResponse(isNoResponse, doneHandling, controller, service, req, state, msg);
            controller.setCallback(messageRpcCallback);
            service.service.callMethod(descriptor, controller, msgPayload, messageRpcCallback);
        } catch (RpcException | InvalidProtocolBufferException iex) {
            respondWithError(state.connection, req, iex.getMessage());
        }
    }

    /**
     * mConnections is a synchronized set because stop iterates it from the caller's thread while
     * the handler thread adds and removes. mServices uses its own lock. mEvents is only read and
     * written on the handler thread.
     */
    private final Set<ConnectionState> mConnections = Collections.synchronizedSet(new HashSet<>());
    private final HashMap<String, ServiceState> mServices = new HashMap<>();
    private final HashMap<String, List<Pair<ConnectionState, RpcProto.Request>>> mEvents = new HashMap<>();

    /**
     * Reads mHandler once into a local so a stop between the check and the post cannot cause a
     * null call.
     */
    private void post(Runnable task) {
        Handler handler = mHandler;
        if (handler == null)
            return;

        handler.post(task);
    }
}
