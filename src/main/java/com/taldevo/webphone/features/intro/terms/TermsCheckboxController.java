package com.taldevo.webphone.features.intro.terms;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The terms checkbox and the text beside it: the terms and privacy policy titles in the text open
 * their pages, and each change of the checkbox is reported to the listener.
 */
public class TermsCheckboxController {
    private final CheckBox checkBox;

    public TermsCheckboxController(Context context, LegalLinks legalLinks, CheckBox checkBox, TextView textView) {
        this.checkBox = checkBox;
        String termsTitle = context.getString(R.string.terms);
        String privacyTitle = context.getString(R.string.privacy_policy);
        String text = context.getString(R.string.termsText, termsTitle, privacyTitle);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        setLink(builder, text, termsTitle, legalLinks::openTerms);
        setLink(builder, text, privacyTitle, legalLinks::openPrivacyPolicy);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setLink(SpannableStringBuilder builder, String text, String title, Runnable action) {
        int start = text.indexOf(title);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                action.run();
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setOnCheckedChangeListener(Function1<? super Boolean, Unit> listener) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                listener.invoke(isChecked);
            }
        });
    }
}
