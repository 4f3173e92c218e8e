package com.taldevo.input;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.WindowManager;

import app.log.Logger;

/**
 * Started by DisplayPowerController to unlock the phone for mirroring: it turns the screen on,
 * asks the system to dismiss the keyguard, then sends message 1000 to the Messenger found under
 * "callbackmsg" in the "bundle" extra and closes.
 */
public class DismissKeyguardActivity extends Activity {
    private static final String TAG = DismissKeyguardActivity.class.getSimpleName();
    private static final int MSG_DONE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissSucceeded() {
                finishWithResult();
            }

            @Override
            public void onDismissCancelled() {
                finishWithResult();
            }

            @Override
            public void onDismissError() {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        IBinder binder = bundle != null ? bundle.getBinder("callbackmsg") : null;
        if (binder != null) {
            try {
                new Messenger(binder).send(Message.obtain(null, MSG_DONE));
            } catch (RemoteException e) {
                Logger.warn(TAG, "callback is gone: " + e);
            }
        }
        finish();
    }
}
