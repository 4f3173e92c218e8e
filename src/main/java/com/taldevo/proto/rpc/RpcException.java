/*
 * Checked failure for an undispatchable request, optionally holding the request so an error reply
 * can echo its seq.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

class RpcException extends Exception {
    RpcProto.Request mRequest;

    RpcException(String message) {
        super(message);
    }

    public RpcProto.Request getRequest() {
        return mRequest;
    }

    RpcException(String message, RpcProto.Request request) {
        super(message);
        mRequest = request;
    }
}
