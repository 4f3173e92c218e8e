package com.taldevo.webphone.webrtc.signaling;

import android.net.Uri;

/**
 * Always returns the same signaling endpoint, whatever the context or configuration.
 */
public class FixedSignalUriSource implements SignalUriSource {
    @Override
    public Uri getSignalUri() {
        return Uri.parse("https://signal.example/api/signal");
    }
}
