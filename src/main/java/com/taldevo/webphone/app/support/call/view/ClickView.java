/*
 * Draws one filled circle at a pointer position inside a view. Show and hide requests are sent as
 * messages to a main-looper handler, so callers on any thread can move the pointer. A show stores
 * the coordinates and redraws, and a delayed hide clears them unless a later show cancels it.
 */
package com.taldevo.webphone.app.support.call.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldevo.alienware.mobileconnectng.R;

public class ClickView extends View {
    public static final int MESSAGE_HIDE = 0;
    public static final int MESSAGE_SHOW = 1;
    /**
     * The radius, in pixels, is read from a dimension resource.
     */
    private int pointerRadius;
    private int strokeWidth;
    private final Paint paint;
    private Point pointerPosition;
    private Handler handler;

    @SuppressLint("HandlerLeak")
    public ClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.pointerRadius = this.getResources().getDimensionPixelSize(R.dimen.mirroring_pointer);
        this.strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.mirroring_pointer_stroke);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(context.getColor(R.color.control_pointer));
        this.paint.setStrokeWidth(strokeWidth);

        // Bound to the main looper, so position changes and redraws happen on the UI thread
        // whatever thread the caller is on.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MESSAGE_SHOW) {
                    if (pointerPosition == null) {
                        pointerPosition = new Point();
                    }
                    // arg1 and arg2 carry x and y, and the Point is reused across moves.
                    pointerPosition.set(msg.arg1, msg.arg2);
                } else if (msg.what == MESSAGE_HIDE) {
                    // A null position makes onDraw draw nothing.
                    pointerPosition = null;
                }
                postInvalidate();
            }
        };
    }

    public void setPointerPosition(int x, int y) {
        // Example: hidePointerDelayed at 0 ms and a move at 200 ms; the hide is removed and the
        // pointer stays visible at the new point.
        handler.removeMessages(MESSAGE_HIDE);
        handler.sendMessage(handler.obtainMessage(MESSAGE_SHOW, x, y));
    }

    public void hidePointerDelayed() {
        // Hides after 500 ms. A show sent in that window cancels the pending hide.
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Coordinates are in view pixels, and the circle uses the paint's default fill style.
        if (pointerPosition != null) {
            canvas.drawCircle(pointerPosition.x, pointerPosition.y, pointerRadius, paint);
        }
    }
}
