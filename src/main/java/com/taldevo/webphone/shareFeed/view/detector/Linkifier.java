package com.taldevo.webphone.shareFeed.view.detector;

import android.content.Context;
import android.text.SpannableString;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Finds one kind of match (phone numbers, times) in content and marks each on source, which holds
 * the same text, with a span that hands the matched text to result when tapped.
 */
public interface Linkifier {
    /**
     * @return whether anything was found
     */
    boolean detect(@NonNull Context context, @NonNull SpannableString source, @NonNull String content,
                   @NonNull Function1<? super String, Unit> result);
}
