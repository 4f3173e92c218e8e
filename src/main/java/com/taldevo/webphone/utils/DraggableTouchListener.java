/*
 * Lets the user drag a window-managed view and treats a short, nearly still touch as a click.
 * ACTION_DOWN records the layout position and raw touch point. ACTION_MOVE adds the finger's
 * offset to that start position and pushes the params through WindowManager.updateViewLayout.
 * ACTION_UP calls the optional click listener only when the gesture stayed small and brief.
 */
package com.taldevo.webphone.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class DraggableTouchListener implements View.OnTouchListener {

    private final View view;
    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;

    private final int direction;

    private View.OnClickListener clickListener;

    // touch parameters
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;

    // movement parameters
    private final int touchSlop = ViewConfiguration.getTouchSlop() * 2;
    private long downTime;

    public DraggableTouchListener(View view, WindowManager.LayoutParams params, WindowManager windowManager, boolean reversedDirection) {
        this.view = view;
        this.params = params;
        this.windowManager = windowManager;
        // The sign applies only to the horizontal offset in ACTION_MOVE; vertical dragging is
        // never inverted.
        this.direction = reversedDirection ? -1 : 1;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                downTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_UP: {
                int xDiff = (int) (event.getRawX() - initialTouchX);
                int yDiff = (int) (event.getRawY() - initialTouchY);

                // Both axes must stay under twice the system touch slop and the press must end
                // before the long-press timeout, otherwise the gesture counts as a drag and no
                // click fires.
                if (Math.abs(xDiff) < touchSlop
                        && Math.abs(yDiff) < touchSlop
                        && (System.currentTimeMillis() - downTime) < ViewConfiguration.getLongPressTimeout()) {

                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Offsets are measured from the ACTION_DOWN point, not the previous move, so no
                // drift accumulates; e.g. down at rawX 100 with params.x 20, then rawX 130 gives x
                // 50, or -10 when reversed.
                int xDiff = direction * (int) (event.getRawX() - initialTouchX);
                int yDiff = (int) (event.getRawY() - initialTouchY);

                params.x = initialX + xDiff;
                params.y = initialY + yDiff;
                windowManager.updateViewLayout(view, params);
                return true;
            }
            default:
                return false;
        }
    }
}
