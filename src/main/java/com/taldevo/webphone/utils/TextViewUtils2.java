/*
 * Helpers, reached through INSTANCE, that fill a TextView from HTML or turn its whole current text
 * into one tappable span. setClickableText uses the platform LinkMovementMethod, while setLinkText
 * styles the span with link and button colors and goes through applySpannableText. The clickable
 * helpers read the text already on the view, so that text must be set first.
 */
package com.taldevo.webphone.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.view.LinkMovementHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TextViewUtils2 {

    public static final TextViewUtils2 INSTANCE = new TextViewUtils2();

    private TextViewUtils2() {
        super();
    }

    private final void applySpannableText(TextView textView, SpannableString spannableString) {
        // Color 0 is fully transparent, so a tapped link shows no highlight behind it.
        textView.setHighlightColor(0);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(new LinkMovementHandler());
    }

    public final void setHtmlText(TextView tv, String text) {
        Spanned result = null;
        if (Build.VERSION.SDK_INT >= 24) {
             // Flag 63 is Html.FROM_HTML_MODE_COMPACT, so block elements are separated by single
             // newlines rather than blank lines.
             result = Html.fromHtml(text, 63);
        } else {
             // Older platforms lack the flag overload and use the legacy separators.
             result = Html.fromHtml(text);
        }
        tv.setText((CharSequence)result);
    }

    public final void setClickableText(TextView txv, ClickAction textViewClickAction) {
        SpannableString spannableString = new SpannableString(txv.getText());
        // The span covers the text from 0 to its length with flag 33,
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View textView) {
                textViewClickAction.onClick();
            }
        }, 0, txv.getText().length(), 33);
        txv.setText((CharSequence)spannableString, TextView.BufferType.SPANNABLE);
        // Without a movement method, the ClickableSpan receives no touch events.
        txv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setLinkText(TextView textView, Function0<Unit> onClick) {
        SpannableString link = new SpannableString(textView.getText());
        link.setSpan(new ColoredClickableSpan(ContextCompat.getColor(textView.getContext(), R.color.link_color), ContextCompat.getColor(textView.getContext(), R.color.button_background_color), false, null, 12, null) {

            @Override
            public void onClick(View textView) {
                onClick.invoke();
            }
        }, 0, textView.getText().length(), 33);
        applySpannableText(textView, link);
    }

    /**
     * Java callback for setClickableText, whereas setLinkText takes a Kotlin Function0.
     */
    public static interface ClickAction {

        void onClick();
    }
}
