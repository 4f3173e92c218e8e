package com.taldevo.common.services.notifications.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import app.log.Logger;

/**
 * A one-pixel transparent overlay that is shown just long enough to run an action while the app
 * has a visible window (which lets a background app start an activity), then removed. Without the
 * overlay permission the action runs at once.
 */
public class OverlayWindow {
    private static final String TAG = "OverlayWindow";

    private final Context context;
    private final Runnable action;

    public OverlayWindow(Context context, Runnable action) {
        this.context = context;
        this.action = action;
    }

    /**
     * Must be called on the main thread.
     */
    public void addOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            action.run();
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        View view = new View(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    action.run();
                } finally {
                    v.post(() -> windowManager.removeView(v));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "overlay not shown: " + e.getMessage());
            action.run();
        }
    }
}
