/*
 * Parses a request's dotted method string into service and method names, e.g. "a.b.Svc.Get" gives
 * "a.b.Svc" and "Get". It also classifies requests as event registrations or no-response calls,
 * both by case-insensitive name matching. It creates the per-call controller, which records the
 * first failure and pushes it through the response callback.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.Service;

class Utils {
    private static final String EVENT_METHOD_PREFIX = "registerEvent";
    private static final String NO_RESPONSE_MESSAGE_NAME = "noresponse";

    /**
     * Rejects a string with no dot or a trailing dot. ".Get" passes here as "Get" but fails
     * getServiceNameFromRequest, which rejects a leading dot.
     */
    public static String getMethodNameFromRequest(RpcProto.Request req) throws RpcException {
        String methodName = req.getMethod();
        int lastDotIndex = methodName.lastIndexOf(".");
        if (lastDotIndex == -1 || lastDotIndex == methodName.length() - 1) {
            throw new RpcException("failed to find service name from method: " + methodName + " seq:" + req.getSeq(), req);
        }

        return methodName.substring(lastDotIndex + 1, methodName.length());
    }

    public static String getServiceNameFromRequest(RpcProto.Request req) throws RpcException {
        String methodName = req.getMethod();
        int lastDotIndex = methodName.lastIndexOf(".");
        if (lastDotIndex == -1 || lastDotIndex == 0) {
            throw new RpcException("failed to find service name from method: " + methodName + " seq:" + req.getSeq(), req);
        }

        return methodName.substring(0, lastDotIndex);
    }

    public static ServerRpcController allocateController() {
        return new ServerRpcController();
    }

    /**
     * Compares the response message's simple name, without its package, case-insensitively, so a
     * type named NoResponse marks the method as one-way.
     */
    public static boolean isNoResponse(Service service, Descriptors.MethodDescriptor descriptor) {
        return service.getResponsePrototype(descriptor)
                .getDescriptorForType().getName().toLowerCase().equals(NO_RESPONSE_MESSAGE_NAME.toLowerCase());
    }

    /**
     * Matches on the method part only, e.g. "a.Svc.RegisterEventFoo" counts as an event. Throws
     * for the same malformed strings as getMethodNameFromRequest.
     */
    public static boolean isRequestAnEvent(RpcProto.Request req) throws RpcException {
        String method = getMethodNameFromRequest(req);
        return method.toLowerCase().startsWith(EVENT_METHOD_PREFIX.toLowerCase());
    }

    /**
     * Failure state is synchronized because the service may set it on its own thread while the
     * handler thread reads it. Cancellation is not supported: startCancel does nothing and
     * isCanceled reports false.
     */
    static class ServerRpcController implements RpcController {

        RpcCallback<Message> mCallback;
        boolean mFailed = false;
        String mFailureReason;

        public void setCallback(RpcCallback<Message> callback) {
            mCallback = callback;
        }

        @Override
        public synchronized void reset() {
            mFailed = false;
            mFailureReason = null;
        }

        @Override
        public synchronized boolean failed() { return mFailed; }

        @Override
        public synchronized String errorText() {
            return mFailureReason;
        }

        @Override
        public void startCancel() { }

        /**
         * Only the first call counts and keeps its reason. It runs the callback with null, which
         * onRpcResponse turns into an error reply, so setCallback must come first, as
         * handleRequest does.
         */
        @Override
        public synchronized void setFailed(String reason) {
            if (!mFailed) {
                mFailed = true;
                mFailureReason = reason;
                mCallback.run(null);
            }
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void notifyOnCancel(RpcCallback<Object> callback) {

        }

    }
}
