/*
 * Marks the ColoredClickableSpan under a press as pressed until the gesture ends. A down event
 * finds the span at the touch point, presses it and redraws. An up or cancel event releases that
 * same span through the shared field. Every event then goes on to LinkMovementMethod, which
 * handles the click.
 */
package com.taldevo.webphone.boarding.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taldevo.webphone.utils.ColoredClickableSpan;

/**
 * Follows the links of a text view like LinkMovementMethod, and shows a ColoredClickableSpan in
 * its pressed colour while the finger is on it.
 */
public class LinkMovementHandler extends LinkMovementMethod {
    /**
     * Set on ACTION_DOWN and read on the up or cancel that ends the same gesture; null when the
     * press began off any such span.
     */
    private ColoredClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                widget.invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                widget.invalidate();
            }
        }
        // Each event is passed on, so the click and link selection still come from
        // LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }

    private ColoredClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch to layout coordinates by removing padding and adding scroll; for
        // example, x 120 with left padding 16 and scroll 0 gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans that cover that offset; where spans overlap, the
        // first one returned is pressed.
        ColoredClickableSpan[] spans = buffer.getSpans(offset, offset, ColoredClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
