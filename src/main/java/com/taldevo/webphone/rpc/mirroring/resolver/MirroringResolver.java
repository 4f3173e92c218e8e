/*
 * Gives mirroring an overlay to show on the phone: resolve returns a new StopButtonOverlay on the
 * application context each time. show puts a "Stop mirroring" button in the top-right corner over
 * other apps, and a tap on it runs the given callback. hide removes the button. Both methods post
 * their work to the main thread.
 */
package com.taldevo.webphone.rpc.mirroring.resolver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.taldevo.webphone.services.mirroring.overlay.PermissionOverlay;

import app.log.Logger;

/**
 * Picks what the phone shows while it is mirrored: a floating "Stop mirroring" button over other
 * apps. Drawing over other apps needs the overlay permission; without it nothing is shown.
 */
public class MirroringResolver {
    private static final String TAG = "MirroringResolver";
    private static final String STOP_LABEL = "Stop mirroring";
    private final Context context;

    public MirroringResolver(Context context) {
        // The application context outlives the activity or service that made the resolver, so the
        // overlay keeps neither alive.
        this.context = context.getApplicationContext();
    }

    public PermissionOverlay resolve() {
        return new StopButtonOverlay(context);
    }

    /**
     * The button lives on the main thread, whichever thread shows or hides it.
     */
    private static class StopButtonOverlay implements PermissionOverlay {
        private final Context context;
        /**
         * show and hide both post here, so button is touched only on the main thread, in the order
         * the calls were made.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private Button button;

        StopButtonOverlay(Context context) {
            this.context = context;
        }

        @Override
        public void show(Runnable onStop) {
            main.post(() -> {
                // A second show while the button is up keeps the first button and its first onStop
                // callback.
                if (button != null) {
                    return;
                }
                // Without the overlay permission button stays null, so a later show tries again.
                if (!Settings.canDrawOverlays(context)) {
                    Logger.warn(TAG, "no overlay permission, stop button not shown");
                    return;
                }
                button = new Button(context);
                button.setText(STOP_LABEL);
                button.setOnClickListener(view -> onStop.run());
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.END;
                context.getSystemService(WindowManager.class).addView(button, params);
            });
        }

        @Override
        public void hide() {
            main.post(() -> {
                if (button != null) {
                    context.getSystemService(WindowManager.class).removeView(button);
                    // Cleared so a later show can add a new button; a hide with no button up does
                    // nothing.
                    button = null;
                }
            });
        }
    }
}
