package com.taldevo.webphone.webrtc.signaling;

import android.net.Uri;

import com.taldevo.signal.Configuration2;

/**
 * Always returns the same signaling endpoint, whatever the context, unless the signaling-URL
 * setting names another.
 */
public class FixedSignalUriSource implements SignalUriSource {
    @Override
    public Uri getSignalUri() {
        return Uri.parse(Configuration2.signalingUrl("https://signal.example/api/signal"));
    }
}
