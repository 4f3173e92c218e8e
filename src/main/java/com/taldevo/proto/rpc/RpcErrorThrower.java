/*
 * Default RPC-error handler for AbsConnection: ignores the request and rethrows the exception in a
 * RuntimeException.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

public final class RpcErrorThrower implements AbsConnection.RunnableExceptionWithRequest {
  public static final RpcErrorThrower INSTANCE = new RpcErrorThrower();

  private RpcErrorThrower() {}

  public final void run(Exception e, RpcProto.Request request) {
    throw new RuntimeException(e);
  }
}
