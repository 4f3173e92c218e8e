/*
 * Button whose text is painted with a linear gradient instead of a flat color, with separate
 * normal and pressed gradients. The constructor reads four colors from styleable attributes and
 * builds both shaders. drawableStateChanged then swaps the paint's shader to match the current
 * pressed state.
 */
package com.taldevo.webphone.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;

/**
 * A button text view that support gradient color
 * Checkout attrs.xml, styleable ButtonGradientText for custom attributes support.
 */
public final class ButtonGradientText extends androidx.appcompat.widget.AppCompatButton {
    /**
     * Both shaders are built once in the constructor and reused; only the paint's active shader
     * changes.
     */
    private final LinearGradient startGradient;
    private final LinearGradient pressedGradient;

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change, not only on presses, so the shader always follows
        // the current pressed state.
        if (this.isPressed()) {
            getPaint().setShader(pressedGradient);
        } else {
            getPaint().setShader(startGradient);
        }
    }

    public ButtonGradientText(Context context) {
        this(context, null);
    }

    public ButtonGradientText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, com.taldevo.webphone.R.styleable.ButtonGradientText, 0, 0);
        int defaultTextColor = ContextCompat.getColor(context, R.color.main_button_text_color);
        // Indices follow the ButtonGradientText styleable order. Any color not set falls back to
        // main_button_text_color, so with no attributes both ends match and the text looks flat.
        int textColorStart = typedArray.getColor(0, defaultTextColor);
        int textColorEnd = typedArray.getColor(2, defaultTextColor);
        int textColorStartPressed = typedArray.getColor(3, defaultTextColor);
        int textColorEndPressed = typedArray.getColor(1, defaultTextColor);
        // Recycled only after all four colors are read, since the array cannot be used afterwards.
        typedArray.recycle();
        // Gradient runs from x=180, y=0 to x=0 at the height returned here; CLAMP extends the end
        // colors beyond that line.
        startGradient = new LinearGradient(180, 0, 0, getHeight(), textColorStart, textColorEnd, Shader.TileMode.CLAMP);
        pressedGradient = new LinearGradient(180, 0, 0, getHeight(), textColorStartPressed, textColorEndPressed, Shader.TileMode.CLAMP);
    }
}
