/*
 * Decides, when a bound plugin handle is released, whether its service gets unbound.
 */
package com.taldevo.webphone.utils.config;

public interface UnbindPolicy {
    boolean shouldUnbind();
}
