package com.taldevo.webphone.utils;

import android.widget.TextView;

public class TextViewUtils {

    /**
     * Set the value for a text view and a content description for it (for accessibility)
     */
    public static void setTextAndDescription(TextView textView, String value) {
        // A null view is ignored. The description matches the text so screen readers say the same
        // value.
        if (textView == null) return;
        textView.setText(value);
        textView.setContentDescription(value);
    }
}
