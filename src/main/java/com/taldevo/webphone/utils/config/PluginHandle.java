/*
 * A plugin reference that its holder releases when finished with it.
 */
package com.taldevo.webphone.utils.config;

import sdk.core.plugin.Plugin;

public interface PluginHandle {
    void release();

    Plugin getPlugin();
}
