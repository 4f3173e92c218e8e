/*
 * Derives the signaling URI from the base URL that SignalApi returns for the application context.
 * That URL is passed through Configuration2.signalingUrl and parsed into a Uri. The URI is
 * recomputed on every getSignalUri call, so a changed base URL takes effect on the next call.
 */
package com.taldevo.webphone.webrtc.signaling;

import android.content.Context;
import android.net.Uri;

import com.taldevo.signal.Configuration2;
import com.taldevo.webphone.setup.SignalApi;

public class ContextSignalUriSource implements SignalUriSource {
    private Context appContext;

    public ContextSignalUriSource(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public Uri getSignalUri() {
        return Uri.parse(Configuration2.signalingUrl(SignalApi.getBaseUrl(appContext).toString()));
    }
}
