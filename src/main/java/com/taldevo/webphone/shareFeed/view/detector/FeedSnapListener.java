package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Hears taps on the phone numbers and times found in a feed text.
 */
public interface FeedSnapListener {
    void onPhoneClicked(@NonNull Context context, @NonNull String phoneNumber);

    /**
     * @param time the tapped time, in epoch milliseconds
     */
    void onTimeClicked(@NonNull Context context, long time);
}
