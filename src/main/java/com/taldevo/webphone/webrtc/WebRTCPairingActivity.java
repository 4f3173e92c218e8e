/*
 * Screen that scans a pairing QR code and hands it to the pairing handler of BasePairingActivity.
 * Intent extras, read once in onCreate, decide whether the title, scan brackets, an info dialog
 * and a delayed not-found alert appear. Codes come from the camera reader or from QrInjector
 * broadcasts, which are accepted only between onResume and onPause; both routes end in
 * onQRCodeRead, which drops codes while a pairing runs and stops the camera after starting one.
 */
package com.taldevo.webphone.webrtc;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.bindings.ActivityWebRtcPairingBinding;
import com.taldevo.webphone.setup.OnboardingAnalytics;
import com.taldevo.webphone.utils.AppUtils;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.log.Logger;
import app.services.ServiceFactory;

import androidx.annotation.NonNull;

public class WebRTCPairingActivity extends BasePairingActivity implements QRCodeReaderView.OnQRCodeReadListener {
    public static final String SHOW_DIALOG_EXTRA = "EXTRAS_SHOW_DIALOG";
    public static final String SHOW_TITLE_EXTRA = "EXTRAS_SHOW_TITLE";
    public static final String SHOW_SCAN_BRACKETS_EXTRA = "EXTRAS_SHOW_SCAN_BRACKETS";
    public static final String QR_CODE_NOT_FOUND_DIALOG_CLICKED_EXTRA = "EXTRAS_QR_CODE_NOT_FOUND_DIALOG_CLICKED";
    public static final String SHOW_QR_CODE_NOT_FOUND_TROUBLESHOOT_EXTRA = "EXTRA_SHOW_QR_CODE_NOT_FOUND_TROUBLESHOOT";
    public static final String AUX_SESSION_EXTRA = "EXTRAS_AUX_SESSION";
    public static final int QR_NOT_FOUND_DELAY_MS = 1500;
    private static final String TAG = WebRTCPairingActivity.class.getSimpleName();
    private ActivityWebRtcPairingBinding binding;

    private QRCodeReaderView qrReader;
    /**
     * Set in readIntentExtras; it gates both the delayed alert in onResume and the alert's click
     * handler.
     */
    private boolean showTroubleshoot = false;
    private Handler handler;
    private QrInjector qrInjector;
    private AnalyticsTracker analytics;
    /**
     * Consumes every touch on the reader and, on finger lift, forces a focus between the 3000 ms
     * automatic autofocus cycles.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (qrReader != null && event.getAction() == MotionEvent.ACTION_UP) {
                Logger.debug(TAG, "forcing focus");
                qrReader.forceAutoFocus();
            }

            return true;
        }
    };

    /**
     * Posted with a delay in onResume and removed in onPause, so the alert never fades in on a
     * paused screen.
     */
    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            fadeIn(binding.qrNotFoundAlert);
        }
    };

    /**
     * Routes injected codes into onInjectedQr, joining the camera path.
     */
    private QrInjector.QrListener qrListener = (String code) -> onInjectedQr(code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initLogging(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_rtcpairing);
        qrReader = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrReader.setAutofocusInterval(3000L);
        qrReader.setOnQRCodeReadListener(this);
        qrReader.setOnTouchListener(touchListener);
        // Main-looper handler used only for the delayed alert.
        handler = new Handler(Looper.getMainLooper());
        qrInjector = new QrInjector(this, qrListener);
        analytics = ServiceFactory.provideMixpanel(this);

        // Runs last because it configures views of the binding, and it sets showTroubleshoot
        // before the first onResume reads it.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener means no later touch reaches forceAutoFocus once the camera is
        // stopped.
        qrReader.setOnTouchListener(null);
        qrReader.stopCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts the runnable again, so each resume restarts the full delay.
        handler.removeCallbacks(fadeInRunnable);
        // Pairs with start in onResume, so the receiver is registered only while the activity is
        // resumed.
        qrInjector.stop();
    }

    private void fadeIn(View targetView) {
        // Only alpha is animated, over 300 ms; visibility is left unchanged, so the view must
        // already be visible for the fade to show.
        targetView.animate().setDuration(300).alpha(1.0f);
    }

    private void fadeOut(View targetView) {
        targetView.animate().setDuration(300).alpha(0.0f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnboardingAnalytics.sendOnboardingStep(analytics, "QR Scan");
        qrInjector.start();

        if (showTroubleshoot) {
            // With troubleshooting on, qrNotFoundAlert appears 1500 ms after each resume.
            handler.postDelayed(fadeInRunnable, QR_NOT_FOUND_DELAY_MS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void readIntentExtras() {
        boolean showDialog = false;
        boolean showTitle = false;
        boolean showBrackets = false;

        // Without an intent, every option stays false.
        if (getIntent() != null && getIntent() != null) {
            showDialog = getIntent().getBooleanExtra(SHOW_DIALOG_EXTRA, false);
            showTitle = getIntent().getBooleanExtra(SHOW_TITLE_EXTRA, false);
            showBrackets = getIntent().getBooleanExtra(SHOW_SCAN_BRACKETS_EXTRA, false);
            showTroubleshoot = getIntent().getBooleanExtra(SHOW_QR_CODE_NOT_FOUND_TROUBLESHOOT_EXTRA, false);
        }

        binding.qrHeader.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // The dialog is shown and faded in; a tap on it fades it out, and the click listener set
        // on the binding finishes the activity.
        if (showDialog) {
            binding.setClickListener(view -> onCloseClicked(view));
            binding.qrCodeDialog.setOnClickListener(view -> onHideClicked(view));
            binding.qrCodeDialog.setVisibility(View.VISIBLE);
            fadeIn(binding.qrCodeDialog);
        }

        binding.qrBrackets.setVisibility(showBrackets ? View.VISIBLE : View.GONE);

        // Underlines the whole existing alert text, from index 0 to its length, and makes the
        // alert clickable.
        if (showTroubleshoot) {
            SpannableString spanString = new SpannableString(binding.qrNotFoundAlertText.getText());
            spanString.setSpan(new UnderlineSpan(), 0, binding.qrNotFoundAlertText.getText().length(), 0);
            binding.qrNotFoundAlertText.setText(spanString);

            binding.qrNotFoundAlert.setOnClickListener(view -> onNotFoundClicked(view));
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onHideClicked(View view) {
        fadeOut(binding.qrCodeDialog);
    }

    private void onNotFoundClicked(View view) {
        Intent answer = new Intent();
        // RESULT_CANCELED with this extra lets the caller tell a not-found tap apart from a back
        // press, which returns no data.
        answer.putExtra(QR_CODE_NOT_FOUND_DIALOG_CLICKED_EXTRA, true);
        setResult(RESULT_CANCELED, answer);
        finish();
    }

    private void onInjectedQr(String qr) {
        // Injected codes have no positions on screen, so an empty point array is passed.
        onQRCodeRead(qr, new PointF[0]);
    }

    @Override
    public void onQRCodeRead(String s, PointF[] pointFS) {
        // While isPairing is true, repeated reads of the same code are dropped instead of starting
        // another pair call.
        if (getPairingHandler().isPairing()) {
            return;
        }

        OnboardingAnalytics.sendOnboardingStep(analytics, "QR Scan - QR read");

        Logger.debug(TAG, "onQRCodeRead: " + s);
        getPairingHandler().pair(s);
        // The camera is stopped once a code is handed over; onDestroy stops it again.
        qrReader.stopCamera();
    }

    @NonNull
    @Override
    public CodeHandlerConfig getCodeHandlerConfig() {
        // Read from the launching intent on every call; false when the extra is absent, and the
        // second argument is always false here.
        boolean isAux = getIntent().getBooleanExtra(AUX_SESSION_EXTRA, false);
        return new CodeHandlerConfig(isAux, false);
    }
}
