package com.taldevo.webphone.boarding.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Draws its text in the given typeface (a bundled font), keeping the style the text already has.
 * The family name is only passed on to TypefaceSpan.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface, String family) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * The Kotlin default-argument form: bit 2 of mask drops the family.
     */
    public CustomTypefaceSpan(Typeface typeface, String family, int mask, DefaultConstructorMarker marker) {
        this(typeface, (mask & 2) != 0 ? null : family);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
