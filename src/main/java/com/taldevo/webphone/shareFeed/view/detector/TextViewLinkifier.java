/*
 * Decorates a TextView's text with clickable phone-number and time spans, then lets the platform
 * add web, e-mail and map links. decorate truncates the text, builds one SpannableString, and runs
 * the phone detector and then the time detector over that same spannable and the same plain text.
 * applyResult then puts either the spanned or the plain text into the view. Taps are routed to the
 * FeedSnapListener: phone numbers are passed straight through, while times are first parsed by
 * TimeParser.
 */
package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.TextView;

import com.taldevo.webphone.boarding.view.LinkMovementHandler;
import com.taldevo.webphone.fileicons.TimeParser;

import kotlin.Unit;

public class TextViewLinkifier implements TextDetector {
    /**
     * Texts of this length or longer are cut to exactly this many characters before any detection.
     */
    private static final int MAX_DETECT_LENGTH = 300;
    public static final Companion Companion = new Companion();
    private final TimeLinkifier timeDetector;
    private final PhoneTextLinkifier phoneDetector;
    private final FeedSnapListener clickListener;

    public TextViewLinkifier(
            @androidx.annotation.NonNull TimeLinkifier timeTextViewDetector,
            @androidx.annotation.NonNull PhoneTextLinkifier phoneTextViewDetector,
            @androidx.annotation.NonNull FeedSnapListener feedSnapClicked) {
        timeDetector = timeTextViewDetector;
        phoneDetector = phoneTextViewDetector;
        clickListener = feedSnapClicked;
    }

    @Override
    public void clear() {
    }

    @Override
    public void decorate(@androidx.annotation.NonNull TextView txtContent,
                         @androidx.annotation.NonNull String text) {
        // limit text length before detection
        if (text.length() >= MAX_DETECT_LENGTH) {
            // A 450-character text keeps indices 0..299, and the view shows only this truncated
            // text in both applyResult branches.
            text = text.substring(0, MAX_DETECT_LENGTH);
        }

        SpannableString result = new SpannableString(text);

        // Both detectors always run, since each result is stored separately, and both add their
        // spans to the same result object.
        boolean phoneDetected = detectPhones(txtContent.getContext(), result, text);
        boolean timeDetected = detectTimes(txtContent.getContext(), result, text);

        // This must come before Linkify.addLinks, which works on the text already set in the view.
        applyResult(txtContent, result, phoneDetected, timeDetected, text);

        // parse web urls, e-mail and map addresses
        Linkify.addLinks(txtContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

    }

    protected final boolean detectPhones(@androidx.annotation.NonNull Context context,
                                         @androidx.annotation.NonNull SpannableString result,
                                         @androidx.annotation.NonNull String content) {
        // The Kotlin callback must return Unit.INSTANCE; the number it receives is passed on
        // unchanged.
        return phoneDetector.detect(context, result, content, phoneNumber -> {
            clickListener.onPhoneClicked(context, phoneNumber);
            return Unit.INSTANCE;
        });
    }

    protected final boolean detectTimes(@androidx.annotation.NonNull Context context,
                                        @androidx.annotation.NonNull SpannableString result,
                                        @androidx.annotation.NonNull String content) {
        return timeDetector.detect(context, result, content, timeDetected -> {
            // If the detected text does not parse to a time, the tap does nothing.
            Long time = TimeParser.Companion.parseTime(timeDetected);
            if (time != null) {
                clickListener.onTimeClicked(context, time);
            }
            return Unit.INSTANCE;
        });

    }

    protected final void applyResult(@androidx.annotation.NonNull TextView txtContent,
                                     @androidx.annotation.NonNull SpannableString result,
                                     boolean phoneDetected,
                                     boolean timeDetected,
                                     @androidx.annotation.NonNull String text) {
        // When neither detector applied a span, plain text is set and no movement method is
        // installed.
        if (timeDetected || phoneDetected) {
            txtContent.setHighlightColor(Color.TRANSPARENT); //clears the background color
            txtContent.setText(result, TextView.BufferType.SPANNABLE);
            // Without a link movement method, taps on the ClickableSpans would not reach their
            // onClick.
            txtContent.setMovementMethod(new LinkMovementHandler());
        } else {
            txtContent.setText(text);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
