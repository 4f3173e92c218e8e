/*
 * Callback taking no arguments and returning nothing, usable as a lambda.
 */
package com.taldevo.webphone.transfer.download.callbacks;

@FunctionalInterface
public interface Action {
    void call();
}
