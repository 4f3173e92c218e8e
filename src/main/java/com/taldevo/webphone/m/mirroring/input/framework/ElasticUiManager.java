package com.taldevo.webphone.m.mirroring.input.framework;

import android.os.RemoteException;

import com.taldevo.webphone.services.MirroringImpl;

import app.log.Logger;
import sdk.core.plugin.Plugin;

/**
 * The PC's elastic-UI setting for one mirroring session, on a phone with the elevation plugin.
 * When it ends (turned off, mirroring stopped, or the service stopped) the rotation the plugin
 * may hold frozen is given back to the phone.
 */
public class ElasticUiManager {
    private static final String TAG = "ElasticUiManager";
    private final Plugin plugin;
    private final MirroringImpl.StopListener stopListener = () -> setElasticUiEnabled(false);
    private MirroringImpl mirroring;
    private boolean enabled;

    public ElasticUiManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public void start(MirroringImpl mirroring) {
        this.mirroring = mirroring;
        mirroring.addListener(stopListener);
    }

    public void setElasticUiEnabled(boolean enabled) {
        boolean wasEnabled = this.enabled;
        this.enabled = enabled;
        if (wasEnabled && !enabled) {
            try {
                plugin.thawRotation();
            } catch (RemoteException e) {
                Logger.warn(TAG, "thaw rotation failed: " + e.getMessage());
            }
        }
    }

    public void stop() {
        if (mirroring != null) {
            mirroring.removeListener(stopListener);
            mirroring = null;
        }
        setElasticUiEnabled(false);
    }
}
