/*
 * One-method callback; implementers get onDone with no arguments and no result.
 */
package com.taldevo.webphone.setup;

public interface SetupCallback {
    void onDone();
}
