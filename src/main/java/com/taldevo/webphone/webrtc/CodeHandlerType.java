package com.taldevo.webphone.webrtc;

/**
 * How a pairing code reached the app: scanned from a QR code or typed in as text.
 */
public enum CodeHandlerType {
    QR_CODE,
    TEXT
}
