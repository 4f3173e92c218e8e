/*
 * Asks the user in a dialog whether capture caching should be on, stores the answer in the shared
 * cache controller and closes. onCreate gets the controller and the message texts before it builds
 * the dialog, because the button labels and click handlers read them. The dialog is dismissed in
 * onPause and shown again in onResume, so it is visible only while the activity is in the
 * foreground.
 */
package com.taldevo.display.mirrorprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import shared.common.cache.CacheControllerProvider;
import shared.common.cache.CaptureCacheController;
import shared.common.cache.CaptureCacheMessages;
import app.log.Logger;

/**
 * Activity that asks the user whether capture caching should be enabled
 */
public class CaptureCacheDialogActivity extends Activity {
    private static String TAG = CaptureCacheDialogActivity.class.getSimpleName();
    private CaptureCacheMessages messages;
    private CaptureCacheController cacheController;
    /**
     * Stays null until showCacheDialog builds it, which is why the pause and resume handlers check
     * for null.
     */
    private AlertDialog dialog = null;

    private void showCacheDialog() {
        Logger.debug(TAG, "showCaptureCachingDialog");
        // Only builds the dialog; it is first shown by onResume, which runs after onCreate.
        dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
                .setMessage(messages.getText(1))
                .setPositiveButton(messages.getText(2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Either button stores its choice and then ends the activity, so any
                        // answer closes the screen.
                        cacheController.setCachingEnabled(true);
                        finish();
                    }
                })
                .setNegativeButton(messages.getText(3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cacheController.setCachingEnabled(false);
                        finish();
                    }
                })
                .create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show over the lock screen, turn the screen on and keep it on
        getWindow().addFlags(
                LayoutParams.FLAG_TURN_SCREEN_ON |
                LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        Logger.debug(TAG, "onCreate()");
        // Must be assigned before showCacheDialog runs, since the click handlers call it.
        this.cacheController = CacheControllerProvider.get(getApplicationContext());
        // Supplies the dialog message and button labels, looked up by the numeric ids 1 to 3.
        this.messages = CaptureCacheMessages.create();

        showCacheDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        if (dialog != null) {
            // Dismissing keeps the same dialog instance, so onResume can show it again.
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (dialog != null) {
            dialog.show();
        }
    }
}
