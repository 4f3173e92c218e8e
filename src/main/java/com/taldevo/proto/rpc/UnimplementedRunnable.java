/*
 * Default onBufferingChanged callback, throwing a RuntimeException if run before a server replaces
 * it.
 */
package com.taldevo.proto.rpc;

public final class UnimplementedRunnable implements Runnable {
  public static final UnimplementedRunnable INSTANCE = new UnimplementedRunnable();

  private UnimplementedRunnable() {}

  public final void run() {
    throw new RuntimeException("not implemented");
  }
}
