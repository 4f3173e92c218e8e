/*
 * Default connection-error handler for AbsConnection: rethrows the exception wrapped in a
 * RuntimeException.
 */
package com.taldevo.proto.rpc;

public final class ConnectionErrorThrower implements AbsConnection.RunnableException {
  public static final ConnectionErrorThrower INSTANCE = new ConnectionErrorThrower();

  private ConnectionErrorThrower() {}

  public final void run(Exception e) {
    throw new RuntimeException(e);
  }
}
