package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldevo.webphone.shareFeed.logic.ShareTransferListener;

import java.util.concurrent.TimeUnit;

/**
 * Turns taps on a feed text's matches into the feed's actions: a phone number opens the dialer, a
 * time opens a new calendar event starting then.
 */
public class NoteShareHost implements FeedSnapListener {
    private static final long EVENT_LENGTH_MS = TimeUnit.HOURS.toMillis(1);

    private final ShareTransferListener actions;

    public NoteShareHost(@NonNull ShareTransferListener actions) {
        this.actions = actions;
    }

    @Override
    public void onPhoneClicked(@NonNull Context context, @NonNull String phoneNumber) {
        actions.onTextShared(context, phoneNumber);
    }

    @Override
    public void onTimeClicked(@NonNull Context context, long time) {
        actions.onProgress(context, time, time + EVENT_LENGTH_MS);
    }
}
