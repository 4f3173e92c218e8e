/*
 * Looks up the default notification sound through RingtoneManager with the application context and
 * plays it once, without waiting for it to end. When no ringtone can be made, only a warning is
 * logged.
 */
package com.taldevo.webphone.utils.sound;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import app.log.Logger;

/**
 * Plays the device's default notification sound once.
 */
public class SoundPlayer {
    private static final String TAG = "SoundPlayer";

    private final Context context;

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void play() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone yields null when the sound cannot be loaded. Playing is then skipped.
        if (ringtone == null) {
            Logger.warn(TAG, "no notification sound");
            return;
        }
        ringtone.play();
    }
}
