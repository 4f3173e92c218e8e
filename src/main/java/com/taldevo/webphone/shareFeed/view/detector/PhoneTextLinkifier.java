package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.utils.ColoredClickableSpan;
import com.taldevo.webphone.utils.phone.TextSplitter;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PhoneTextLinkifier implements Linkifier {
    private TextSplitter phoneMatcher;

    public PhoneTextLinkifier(@androidx.annotation.NonNull TextSplitter phoneMatcher) {
        this.phoneMatcher = phoneMatcher;
    }

    /**
     * @param context             View context
     * @param result              source string without spans
     * @param content             source string
     * @param phoneNumberClicked  callback that called with phone number details when number was clicked by user
     * @return true if phones found in content and spans applied to result
     */
    private boolean linkifyPhones(Context context,
                                  SpannableString result,
                                  String content,
                                  Function1<? super String, kotlin.Unit> phoneNumberClicked) {
        boolean phoneDetected = false;
        int searchFrom = 0;
        // Returns true once at least one span is set. An empty split result returns false and
        // leaves result untouched.
        for (String phone : phoneMatcher.split(content)) {
            ClickableSpan clickableSpan = createSpan(phone, context, phoneNumberClicked);
            // Each search starts after the previous span. For "call 123 or 123", the matches land
            // on 5..8 and 12..15, so both "123" get a span.
            int index = StringsKt.indexOf(content, phone, searchFrom, false);
            int end = index + phone.length();
            // A phone missing from content gives index -1 and is skipped. The end check keeps
            // spans within content, which result is expected to mirror in length.
            if (index >= 0 && index <= content.length() && end <= content.length()) {
                result.setSpan(clickableSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                phoneDetected = true;
                searchFrom = end;
            }
        }
        return phoneDetected;
    }

    private ClickableSpan createSpan(final String phone,
                                     final Context context,
                                     final Function1<? super String, kotlin.Unit> phoneNumberClicked) {
        return new ColoredClickableSpan(
                ContextCompat.getColor(context, R.color.link_color),
                ContextCompat.getColor(context, R.color.button_background_color)) {
            @Override
            public void onClick(@androidx.annotation.NonNull View textView) {
                // Each span holds its own matched string, so a click reports the exact text that
                // was tapped.
                phoneNumberClicked.invoke(phone);
            }
        };
    }

    @Override
    public boolean detect(@androidx.annotation.NonNull Context context,
                          @androidx.annotation.NonNull SpannableString source,
                          @androidx.annotation.NonNull String content,
                          @androidx.annotation.NonNull Function1<? super String, kotlin.Unit> result) {
        return linkifyPhones(context, source, content, result);
    }
}
