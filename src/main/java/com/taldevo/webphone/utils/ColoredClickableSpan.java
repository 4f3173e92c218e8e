package com.taldevo.webphone.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A clickable span drawn in its own link colour, in the pressed colour while pressed (a movement
 * method sets that), underlined only on request and in the given typeface if one is given.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    private final int linkColor;
    private final int pressedColor;
    private final boolean underline;
    private final Typeface typeface;
    private boolean pressed;

    public ColoredClickableSpan(int linkColor, int pressedColor, boolean underline, Typeface typeface) {
        this.linkColor = linkColor;
        this.pressedColor = pressedColor;
        this.underline = underline;
        this.typeface = typeface;
    }

    public ColoredClickableSpan(int linkColor, int pressedColor) {
        this(linkColor, pressedColor, false, null);
    }

    /**
     * The Kotlin default-argument form: bit 4 of mask drops underline, bit 8 the typeface.
     */
    public ColoredClickableSpan(int linkColor, int pressedColor, boolean underline, Typeface typeface,
                                int mask, DefaultConstructorMarker marker) {
        this(linkColor, pressedColor, (mask & 4) == 0 && underline, (mask & 8) != 0 ? null : typeface);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(pressed ? pressedColor : linkColor);
        paint.setUnderlineText(underline);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
