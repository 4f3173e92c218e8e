package com.taldevo.webphone.boarding.util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0011\u0010\u0002\u001a\u00020\u0001*\u00020\0\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0004", d2 = {"Landroid/widget/TextView;",
        "Lkotlin/e2;", "a", "(Landroid/widget/TextView;)V", "app_productionEilatRelease"}, k = 2, mv = {1, 4, 2})
public final class TextViewUnderlineKt {
    public static final void addUnderline(@NotNull TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        spannableString.setSpan(new UnderlineSpan(), 0, textView.getText().length(), 0);
        textView.setText(spannableString);
    }
}
