package com.taldevo.webphone.services.sms.publish;

import android.os.Parcelable;

import app.cache.MemoryCacheChain;
import app.notification.bundle.BooleanParcelable;

public class SmsMuteStore implements MuteStore {
    private static final String KEY_MUTE = "sms_mute";
    private MemoryCacheChain preferences = MemoryCacheChain.getInstance();

    @Override
    public void setMuted(boolean muted) {
        preferences.put(KEY_MUTE, new BooleanParcelable(muted));
    }

    @Override
    public boolean isMuted() {
        Parcelable parcelable = preferences.get(KEY_MUTE);
        // No stored value counts as not muted.
        if (parcelable == null)
            return false;
        // Only BooleanParcelable values are stored under KEY_MUTE, by setMuted.
        return ((BooleanParcelable) parcelable).getValue();
    }
}
