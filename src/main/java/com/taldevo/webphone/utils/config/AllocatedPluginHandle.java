/*
 * Wraps a PluginHandle so its release reaches the wrapped handle at most once, whether the owner
 * calls it or finalization does; getPlugin passes straight through.
 */
package com.taldevo.webphone.utils.config;

import sdk.core.plugin.Plugin;

public class AllocatedPluginHandle implements PluginHandle {
    private final PluginHandle delegate;
    private boolean released = false;

    AllocatedPluginHandle(PluginHandle delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void release() {
        // The flag, guarded by the synchronized method, makes repeat calls no-ops, so one wrapper
        // never gives up more than one reference.
        if (released) {
            return;
        }

        delegate.release();
        released = true;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Override
    public Plugin getPlugin() {
        return delegate.getPlugin();
    }
}
