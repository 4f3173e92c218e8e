/*
 * Relays a screen-capture permission request on behalf of a remote caller. The launching intent
 * carries a bundle with a binder for the caller's MirrorProviderInterface and the capture intent
 * to start; initFromIntent reads both and ends the activity if either is missing. onCreate starts
 * the capture intent once, and only when the remote side says it may request permission, and
 * onActivityResult passes the outcome back through notifySuccess or notifyFailure before
 * finishing. attemptedToGetPermission is kept in the saved instance state, so a recreated activity
 * does not launch the request a second time.
 */
package com.taldevo.display.mirrorprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.WindowManager.LayoutParams;

import app.log.Logger;
import shared.common.mirror.remote.MirrorProviderInterface;

public class MirrorProviderActivity extends Activity {
    /**
     * Key inside the nested "bundle" extra that holds the caller's binder.
     */
    public static String CB_LISTENER_EXTRA = "cb_listener";
    private static String TAG = "MirrorProvider";
    /**
     * Key inside the same bundle for the Intent that is launched with startActivityForResult.
     */
    public static String CAPTURE_INTENT_EXTRA = "screen_cp_intent";
    private Intent captureIntent;
    private ProviderCallbackWrapper callbacks;
    private boolean attemptedToGetPermission = false;

    private boolean initFromIntent() {
        Logger.debug(TAG, "init().");

        if (getIntent() == null) {
            Logger.debug(TAG, "no intent.");
            finish();
            return false;
        }
        // Both values are read from this nested bundle, not from the intent's top-level extras.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            Logger.debug(TAG, "no bundle extra.");
            finish();
            return false;
        }

        // Without the binder there is no one to report to, so the activity just finishes.
        IBinder binder = bundle.getBinder(CB_LISTENER_EXTRA);
        if (binder == null) {
            Logger.debug(TAG, "no listener extra.");
            finish();
            return false;
        }
        callbacks = new ProviderCallbackWrapper(MirrorProviderInterface.Stub.asInterface(binder));

        captureIntent = bundle.getParcelable(CAPTURE_INTENT_EXTRA);
        if (captureIntent == null) {
            Logger.debug(TAG, "no screen capt intent");
            // Here a callback exists, so the failure is reported with code 1 before finishing.
            callbacks.notifyFailure(1);
            finish();
            return false;
        }


        return true;
    }

    private void finishWithResult(int resultCode, Intent intent) {
        callbacks.notifySuccess(resultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
        super.onActivityResult(requestCode, resultcode, intent);
        Logger.debug(TAG, "onActivityResult() - requestCode: " + requestCode + ", resultcode: " + resultcode + ", intent: " + intent);

        // The request is over once a result arrives, so the flag is cleared.
        attemptedToGetPermission = false;

        // Only RESULT_OK counts as success. Any other code, for example RESULT_CANCELED (0), is
        // forwarded unchanged to notifyFailure.
        if (resultcode == RESULT_OK) {
            finishWithResult(resultcode, intent);
        } else {
            callbacks.notifyFailure(resultcode);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so a request still pending from an earlier instance is not
        // started again.
        attemptedToGetPermission = savedInstanceState != null
                && savedInstanceState.getBoolean("attemptedToMirror", false);
        super.onCreate(savedInstanceState);

        // show over the lock screen, turn the screen on and keep it on
        getWindow().addFlags(
                LayoutParams.FLAG_TURN_SCREEN_ON                |
                LayoutParams.FLAG_SHOW_WHEN_LOCKED              |
                LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        Logger.debug(TAG, "onCreate()");
        if (initFromIntent()) {
            Logger.debug(TAG, "onCreate(), capturing intent is: " + captureIntent);
            // isRequestingPermission asks the remote side; a RemoteException counts as no, and
            // then nothing is launched.
            if (!attemptedToGetPermission && callbacks.isRequestingPermission()) {
                attemptedToGetPermission = true;
                // Request code 0; onActivityResult does not check it.
                startActivityForResult(captureIntent, 0);
            }
        } else {
            Logger.debug(TAG, "init failed()");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.debug(TAG, "onPause()");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug(TAG, "onRestoreInstanceState()");

        // Sets the same saved value that onCreate already read.
        attemptedToGetPermission = savedInstanceState.getBoolean("attemptedToMirror", false);
        Logger.debug(TAG, "onRestoreInstanceState(), mAttemptedToGetPermission :" + attemptedToGetPermission);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(TAG, "onResume()");

        // Re-reads the extras on each resume, so callbacks and captureIntent match the current
        // intent; the return value is ignored here.
        initFromIntent();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Logger.debug(TAG, "onSaveInstanceState()");

        // Stored under the key that onCreate and onRestoreInstanceState read back.
        savedInstanceState.putBoolean("attemptedToMirror", attemptedToGetPermission);
        Logger.debug(TAG, "onSaveInstanceState() saving mAttemptedToGetPermission:" + attemptedToGetPermission);
        super.onSaveInstanceState(savedInstanceState);
    }


    /**
     * Wraps the remote interface so that each call catches RemoteException and the activity never
     * sees a binder failure.
     */
    private class ProviderCallbackWrapper {
        MirrorProviderInterface remote;

        public ProviderCallbackWrapper(MirrorProviderInterface remote) {
            this.remote = remote;
        }

        public boolean isRequestingPermission() {
            Logger.debug(TAG, "isStateForRequestingPermission()");

            try {
                return remote.canRequestPermission();
            } catch (RemoteException e) {
                return false;
            }
        }

        public void notifyInterrupted() {
            Logger.debug(TAG, "onRequestInterrupted()");

            try {
                remote.interruptRequest();
            } catch (RemoteException e) {
                // A failed call is only printed; the caller goes on and finishes as usual.
                e.printStackTrace();
            }
        }

        public void notifyFailure(int resultCode) {
            Logger.debug(TAG, "onFailure()");

            try {
                remote.onFailure(resultCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * The first argument receives the activity's result code from finishWithResult, not a
         * request code.
         */
        public void notifySuccess(int requestCode, Intent data) {
            Logger.debug(TAG, "onSuccess()");

            try {
                remote.onSuccess(requestCode, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

}
