/*
 * Default event-registration handler: a registration arriving before a server installs its own
 * throws an unchecked exception.
 */
package com.taldevo.proto.rpc;

import proto.RpcProto;

public final class UnhandledEventThrower implements AbsConnection.RunnableEvent {
  public static final UnhandledEventThrower INSTANCE = new UnhandledEventThrower();

  private UnhandledEventThrower() {}

  public final void run(RpcProto.Request request) {
    throw new RuntimeException(new RpcException("unhandled event"));
  }
}
