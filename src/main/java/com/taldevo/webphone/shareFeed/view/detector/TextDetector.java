package com.taldevo.webphone.shareFeed.view.detector;

import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Shows a feed text in a text view with its phone numbers, times and links made clickable.
 */
public interface TextDetector {
    void decorate(@NonNull TextView txtContent, @NonNull String text);

    /**
     * Stops a detection still running for an earlier text.
     */
    void clear();
}
