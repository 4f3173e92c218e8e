package com.taldevo.webphone.utils.sound;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

/**
 * Whether the note editor's sound was already played once, and whether the user muted sounds
 * (the sound switch of the settings screen).
 */
public class SoundConfig {
    private final Context context;

    public SoundConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isSoundPlayed() {
        return AppPreferences.isFirstSendNoteSoundPlayed(context);
    }

    public void setSoundPlayed(boolean played) {
        AppPreferences.setFirstSendNoteSoundPlayed(context, played);
    }

    public boolean isSoundMuted() {
        return AppPreferences.isSoundMuted(context);
    }
}
