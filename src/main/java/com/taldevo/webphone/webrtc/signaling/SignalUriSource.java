/*
 * Supplies the signaling server URI for a connection.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.net.Uri;

public interface SignalUriSource {
    Uri getSignalUri();
}
