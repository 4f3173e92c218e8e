package com.taldevo.webphone.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Carries QR strings from broadcasts to a listener.
 */
public class QrInjector {
    private static final String INJECT_ACTION = "com.taldevo.webphone.webrtc.INJECT_QR_CODE";
    private static final String EXTRA_QR = "qr";
    private final Context context;
    private final QrListener listener;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the qr extra is absent, so the listener can receive
            // null.
            listener.onQrCode(intent.getStringExtra(EXTRA_QR));
        }
    };

    public QrInjector(Context context, QrListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void start() {
    }

    public void stop() {
    }

    public interface QrListener {
        void onQrCode(String code);
    }
}
