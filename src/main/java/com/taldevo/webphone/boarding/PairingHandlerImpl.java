/*
 * Sends pair and submitCode to the QR and text code handlers and tracks whether a pairing is under
 * way. Each start gives the handler a fresh listener tied to that code kind. The listener clears
 * the flag and finishes the view when a code is rejected or a session id arrives, plays a sound on
 * acceptance when the flag allows it, and passes a code to confirm to the view. dispose clears the
 * flag and disposes every handler in the map.
 */
package com.taldevo.webphone.boarding;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.utils.CrashReporter;
import com.taldevo.webphone.webrtc.CodeHandler;
import com.taldevo.webphone.webrtc.CodeHandlerType;

import app.log.Logger;

import java.util.Collections;
import java.util.Map;

/**
 * Runs one code at a time through the code handler for its kind and ends the pairing screen with
 * the outcome: RESULT_OK with EXTRA_PAIRED_SID, or 99 with EXTRA_TYPE_NAME_CODE_HANDLER. A code the
 * user must confirm on the PC is shown on the way.
 */
public class PairingHandlerImpl implements PairingHandler {
    private static final String TAG = "PairingHandlerImpl";
    private static final String EXTRA_PAIRED_SID = "EXTRA_PAIRED_SID";
    private static final String EXTRA_TYPE_NAME_CODE_HANDLER = "EXTRA_TYPE_NAME_CODE_HANDLER";
    private static final int RESULT_FAILED = 99;

    private final Context context;
    private final PairingView view;
    private final Map<CodeHandlerType, CodeHandler> handlers;
    private final FeatureFlags featureFlags;
    private final CrashReporter crashReporter;
    /**
     * volatile, so a write made on one thread is seen by isPairing on any other thread.
     */
    private volatile boolean pairing;

    public PairingHandlerImpl(Context context, PairingView view, Map<CodeHandlerType, CodeHandler> handlers,
                              FeatureFlags featureFlags, CrashReporter crashReporter) {
        this.context = context;
        this.view = view;
        this.handlers = handlers;
        this.featureFlags = featureFlags;
        this.crashReporter = crashReporter;
    }

    @Override
    public boolean isPairing() {
        return pairing;
    }

    @Override
    public void pair(String code) {
        start(CodeHandlerType.QR_CODE, code);
    }

    @Override
    public void submitCode(String code) {
        start(CodeHandlerType.TEXT, code);
    }

    @Override
    public void dispose() {
        pairing = false;
        // Every handler is disposed, including ones never started. pairing is cleared first, so
        // isPairing is already false while they dispose.
        for (CodeHandler handler : handlers.values()) {
            handler.dispose();
        }
    }

    private void start(CodeHandlerType type, String code) {
        CodeHandler handler = handlers.get(type);
        // A code kind with no handler in the map is logged and ignored; pairing keeps its value
        // and the view is not finished.
        if (handler == null) {
            Logger.error(TAG, "no handler for " + type);
            return;
        }
        pairing = true;
        // A new Outcome per start carries the kind, so a rejection reports which handler refused.
        // Starting again while pairing only sets the flag again; nothing here stops an earlier
        // run.
        handler.start(code, new Outcome(type));
    }

    private void playScanSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when no ringtone can be made for the URI; then no sound
        // plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * The handlers report a granted session id through onCodeError and the code the user confirms
     * on the PC through onCodeWarning.
     */
    private class Outcome implements CodeHandler.Listener {
        private final CodeHandlerType type;

        Outcome(CodeHandlerType type) {
            this.type = type;
        }

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onCodeAccepted() {
            // Acceptance alone neither clears pairing nor finishes the view; only a rejection or
            // onCodeError does that.
            Logger.debug(TAG, "code accepted");
            if (featureFlags.isPlaySoundOnScan()) {
                playScanSound();
            }
        }

        @Override
        public void onCodeRejected(String code) {
            Logger.debug(TAG, "code rejected: " + code);
            pairing = false;
            // Example: a rejected typed code finishes the screen with 99 and
            // EXTRA_TYPE_NAME_CODE_HANDLER set to "TEXT".
            view.finishWithResult(RESULT_FAILED, Collections.singletonMap(EXTRA_TYPE_NAME_CODE_HANDLER, type.name()));
        }

        @Override
        public void onCodeError(String sid) {
            pairing = false;
            view.finishWithResult(Activity.RESULT_OK, Collections.singletonMap(EXTRA_PAIRED_SID, sid));
        }

        @Override
        public void onCodeWarning(String userCode) {
            // pairing stays true, since the run has not ended here.
            view.showConfirmation(userCode);
        }
    }
}
