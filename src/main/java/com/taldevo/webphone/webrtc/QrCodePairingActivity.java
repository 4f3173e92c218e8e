/*
 * Base screen for pairing by QR code. Codes come either from the camera reader view or from a
 * QrInjector, and both paths go through onQRCodeRead, which drops codes while the pairing handler
 * is already pairing. An accepted code is handed to the pairing handler and the camera stops.
 * onCreate wires the reader and builds the injector, which onResume starts and onPause stops;
 * onDestroy detaches the touch listener and stops the camera. Subclasses supply the layout.
 */
package com.taldevo.webphone.webrtc;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.PairingHandler;
import com.taldevo.webphone.boarding.PairingView;
import com.taldevo.webphone.utils.AppUtils;

import app.log.Logger;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class QrCodePairingActivity extends BasePairingActivity implements PairingView, QRCodeReaderView.OnQRCodeReadListener {

    @NotNull
    public static final String TAG = "QrCodePairingActivity";
    @NotNull
    public static final Companion Companion = new Companion();

    private QrInjector qrCodeInjectionListener;
    private QRCodeReaderView qrCodeReaderView;

    abstract public int getLayoutResId();

    @Override
    public void onQRCodeRead(@NotNull String text, @NotNull PointF[] points) {
        PairingHandler pairingHandler = getPairingHandler();
        // Keeps repeated reads from being handled while a pairing is in progress. Without a
        // pairing handler, codes still reach handleQrCode.
        if (pairingHandler != null && pairingHandler.isPairing()) {
            return;
        }
        handleQrCode(text);
    }

    public void handleQrCode(@NotNull String qrCode) {
        Logger.debug(TAG, "foundNewQr: " + qrCode);
        PairingHandler pairingHandler = getPairingHandler();
        if (pairingHandler != null) {
            pairingHandler.pair(qrCode);
        }
        // The camera stops after each handled code, and nothing in this class restarts it.
        QRCodeReaderView readerView = (QRCodeReaderView) findCachedView(com.taldevo.webphone.R.id.qrdecoderview);
        if (readerView != null) {
            readerView.stopCamera();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        AppUtils.initLogging(this);

        // Must be created here because onResume and onPause call start and stop on it without a
        // null check.
        qrCodeInjectionListener = new QrInjector(this, qrCodeInjectionCallback);

        qrCodeReaderView = findViewById(R.id.qrdecoderview);
        if (qrCodeReaderView != null) {
            // Autofocus is re-run every 3000 ms.
            qrCodeReaderView.setAutofocusInterval(3000);
        }
        if (qrCodeReaderView != null) {
            qrCodeReaderView.setOnQRCodeReadListener(this);
        }
        if (qrCodeReaderView != null) {
            qrCodeReaderView.setOnTouchListener(qrPreviewTouchListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrCodeReaderView != null) {
            qrCodeReaderView.setOnTouchListener(null);
        }
        if (qrCodeReaderView != null) {
            qrCodeReaderView.stopCamera();
        }
    }

    private final QrInjector.QrListener qrCodeInjectionCallback = new QrInjector.QrListener() {
        @Override
        public final void onQrCode(@NotNull String code) {
            // Injected codes pass an empty point array and go through the same pairing guard as
            // camera reads.
            onQRCodeRead(code, new PointF[]{});
        }
    };


    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener qrPreviewTouchListener = (v, event) -> {
        if (qrCodeReaderView != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // force the focus manually on every tap
                Logger.debug(TAG, "forcing focus");
                ((QRCodeReaderView) findCachedView(com.taldevo.webphone.R.id.qrdecoderview)).forceAutoFocus();
            }
        }
        // Returning true consumes every touch, so the only reaction the preview has is the forced
        // focus on ACTION_UP.
        return true;
    };

    @Override
    protected void onPause() {
        super.onPause();

        qrCodeInjectionListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        qrCodeInjectionListener.start();
    }

    /**
     * clears the internal view cache
     */
    @Override
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    /**
     * cache all findViewById results
     *
     * @param viewId The view's ID
     * @return The view
     */
    @Override
    public View findCachedView(int viewId) {
        if (viewCache == null)
            viewCache = new HashMap<>();

        // A lookup that finds nothing caches null, so the view is searched again on the next call.
        View cachedView = (View) viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    /**
     * Raw map from view id to View, created on the first lookup and emptied by clearViewCache.
     */
    private HashMap viewCache;

    public static final class Companion {

        private Companion() {
        }

    }
}
