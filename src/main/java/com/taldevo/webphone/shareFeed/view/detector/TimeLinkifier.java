package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.fileicons.TimeParser;
import com.taldevo.webphone.utils.ColoredClickableSpan;

import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A linkifier implementation for time span.<br>
 * A clickable span is added for each time found; on click, the listener is invoked with the matched time.
 */
public final class TimeLinkifier implements Linkifier {

    /**
     * Find all time spans in a given {@link SpannableString} and add a click listener for each
     */
    private boolean findTimeSpans(Context context, SpannableString source, String content, Function1<? super String, Unit> result) {
        // Stays false when nothing matches, so the caller learns no time was linked.
        boolean found = false;
        Matcher matcher = TimeParser.getTimePattern().matcher(content);
        while (matcher.find()) {
            String time = matcher.group();
            ClickableSpan span = createSpan(time, context, result);
            if (span != null) {
                // Searching from matcher.start() finds the matched text at its own position, so an
                // identical time earlier in the content is not spanned again; the bounds check
                // below rejects a -1 result or an end past the content.
                int start = content.indexOf(time, matcher.start());
                int end = start + time.length();
                if (start >= 0 && start <= content.length() && end <= content.length()) {
                    source.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Create a clickable span that report the matches {@link String} found
     */
    private ClickableSpan createSpan(String time, Context context, Function1<? super String, Unit> timeClicked) {
        // Colours are resolved again for every match found.
        int linkColor = ContextCompat.getColor(context, R.color.link_color);
        int buttonColor = ContextCompat.getColor(context, R.color.button_background_color);
        return new ColoredClickableSpan(linkColor, buttonColor) {
            @Override
            public void onClick(View textView) {
                // The listener receives the matched text itself, not its position.
                timeClicked.invoke(time);
            }
        };
    }

    @Override
    public boolean detect(Context context, SpannableString source, String content, Function1<? super String, Unit> result) {
        // Offsets are computed on content but applied to source, so both must hold the same text.
        return findTimeSpans(context, source, content, result);
    }
}
