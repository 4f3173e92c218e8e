/*
 * Lets a code reach a QR listener by broadcast instead of the camera: start registers a receiver
 * for the inject action, each matching broadcast passes its qr string extra to the listener, and
 * stop unregisters it. Calls must be paired, because unregistering a receiver that is not
 * registered throws.
 */
package com.taldevo.webphone.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class QrInjector {
    private static final String INJECT_ACTION = "com.taldevo.webphone.webrtc.INJECT_QR_CODE";
    private static final String EXTRA_QR = "qr";
    private final Context context;
    private final QrListener listener;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the broadcast has no qr extra, so the listener can
            // receive null.
            listener.onQrCode(intent.getStringExtra(EXTRA_QR));
        }
    };

    public QrInjector(Context context, QrListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void start() {
        // Not exported: only the app itself may hand the scanner a code.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(INJECT_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }

    public interface QrListener {
        void onQrCode(String code);
    }
}
