package com.taldevo.webphone.pairing;

import android.content.Context;
import android.text.TextUtils;

import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.WebPhoneApplication;

/**
 * The paired client: the session id of the PC this phone trusts, kept in AppPreferences. Callers
 * name it client id, pairing id, paired device or paired sid; all of them are this one value, and
 * the device counts as paired (ready, supported) while it is set.
 */
public class DeviceCheck {
    private PairingController.PairingListener listener;

    private Context context() {
        return WebPhoneApplication.getInstance();
    }

    public void setClientId(String clientId) {
        AppPreferences.setPairingClientId(context(), clientId);
        if (listener != null) {
            listener.onPairingChanged(clientId != null);
        }
    }

    public String getClientId() {
        return AppPreferences.getPairingClientId(context());
    }

    public boolean hasClientId() {
        return !TextUtils.isEmpty(getClientId());
    }

    public void setPairingId(String pairingId) {
        setClientId(pairingId);
    }

    public void setPairedDevice(String clientId) {
        setClientId(clientId);
    }

    public void setPairedSid(String sid) {
        setClientId(sid);
    }

    public boolean hasPairedSid() {
        return hasClientId();
    }

    public boolean isReady() {
        return hasClientId();
    }

    public boolean isSupported() {
        return hasClientId();
    }

    /**
     * Told whenever the paired client is set or cleared; null stops that.
     */
    public void setListener(PairingController.PairingListener listener) {
        this.listener = listener;
    }
}
