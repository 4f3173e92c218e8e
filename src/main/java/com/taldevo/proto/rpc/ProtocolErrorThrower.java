/*
 * Default protocol-parsing-error handler for AbsConnection, rethrowing the exception inside a
 * RuntimeException.
 */
package com.taldevo.proto.rpc;

public final class ProtocolErrorThrower implements AbsConnection.RunnableException {
  public static final ProtocolErrorThrower INSTANCE = new ProtocolErrorThrower();

  private ProtocolErrorThrower() {}

  public final void run(Exception e) {
    throw new RuntimeException(e);
  }
}
