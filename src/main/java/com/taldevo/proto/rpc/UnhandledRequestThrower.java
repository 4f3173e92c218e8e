/*
 * Default request handler: a request arriving before a server installs its own handler throws an
 * unchecked exception.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

public final class UnhandledRequestThrower implements AbsConnection.RunnableRequest {
  public static final UnhandledRequestThrower INSTANCE = new UnhandledRequestThrower();

  private UnhandledRequestThrower() {}

  public final void run(RpcProto.Request request) {
    throw new RuntimeException(new RpcException("unhandled request"));
  }
}
