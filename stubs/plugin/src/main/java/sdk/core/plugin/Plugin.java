/*
 * Stand-in for the elevation plugin's binder interface. The plugin is a separate, privileged app
 * ("com.taldevo.signatureplugin") that can't be had here; this holds only the calls the app makes
 * on it. Without that app nothing implements this, and ElevationPluginManager never gets one.
 */
package sdk.core.plugin;

import android.os.RemoteException;

/**
 * One client's session with the plugin app.
 */
public interface Plugin {
    /**
     * Locks the display at a rotation (Surface.ROTATION_0..ROTATION_270).
     */
    void freezeRotation(int rotation) throws RemoteException;

    /**
     * Gives rotation back to the sensor / user setting.
     */
    void thawRotation() throws RemoteException;
}
