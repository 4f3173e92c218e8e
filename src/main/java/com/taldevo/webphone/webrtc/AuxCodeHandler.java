/*
 * Routes a scanned pairing code by its form. A code ending in the old key=XXXX-XXXX form goes to
 * the inherited multi-account handler. Any other code is read as a URI, and its last path segment
 * and mode parameter open an auxiliary session through the SessionConnector.
 */
package com.taldevo.webphone.webrtc;

import android.content.Context;
import android.net.Uri;

import com.taldevo.webphone.helpers.SessionConnector;

import app.log.Logger;

import java.util.regex.Pattern;

public class AuxCodeHandler extends MultiAccountQrCodeHandler {
    private static final String TAG = "AuxCodeHandler";
    /**
     * The pattern must match the whole string, so a code has to end in '=' followed by two
     * four-character alphanumeric groups joined by a hyphen, e.g. ...?c=AB12-CD34.
     */
    public static final Pattern OLD_CODE_PATTERN = Pattern.compile(".*=[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$");
    private SessionConnector pairingHandler;

    public AuxCodeHandler(Context context, AccountCodeResolver accountCodeResolver, SessionConnector pairingHandler) {
        super(context, accountCodeResolver);
        this.pairingHandler = pairingHandler;
    }

    @Override
    public void start(String pairingCode, Listener listener) {
        if (OLD_CODE_PATTERN.matcher(pairingCode).matches()) {
            Logger.debug(TAG, "handle code with old handler");
            super.start(pairingCode, listener);
            return;
        }
        Logger.debug(TAG, "handle code with new handler");

        Uri uri = Uri.parse(pairingCode);
        String roomId = uri.getLastPathSegment();
        String mode = uri.getQueryParameter("mode");
        listener.onCodeAccepted();
        pairingHandler.connectAuxSession(roomId, mode);
        listener.onCodeError("");
    }

    @Override
    public void dispose() {
    }
}
