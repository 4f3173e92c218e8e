package com.taldevo.webphone.utils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows a string resource written in simple HTML (bold, links, line breaks).
 */
public class TextViewHtml extends AppCompatTextView {

    public TextViewHtml(Context context) {
        super(context);
    }

    public TextViewHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewHtml(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Formats the string resource with the arguments, then shows it as HTML.
     */
    public void setHtmlText(int resId, Object... formatArgs) {
        setText(Html.fromHtml(getContext().getString(resId, formatArgs), Html.FROM_HTML_MODE_LEGACY));
    }
}
