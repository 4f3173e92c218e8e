/*
 * Answers two locale questions: whether the default locale is Simplified Chinese, judged from its
 * language tag, and whether the layout is right-to-left, read from a boolean resource.
 */
package com.taldevo.webphone.utils;

import android.content.Context;

import com.taldevo.alienware.mobileconnectng.R;

import java.util.Locale;

/**
 * Utility methods for the current locale.
 */
public final class LocaleUtils {

    public static final String CHINESE_SIMPLIFIED_OPTION_1 = "Hans";

    public static final String CHINESE_SIMPLIFIED_OPTION_2 = "zh-CN";

    public static final Companion Companion = new Companion();

    public final boolean isChineseSimplified() {
        String languageTag = Locale.getDefault().toLanguageTag();
        // A tag counts when it contains Hans in any case, as zh-Hans-CN does, or when it equals
        // zh-CN ignoring case, while zh-TW passes neither test.
        return kotlin.text.StringsKt.contains(languageTag, CHINESE_SIMPLIFIED_OPTION_1, true)
                || kotlin.text.StringsKt.equals(Locale.getDefault().toLanguageTag(), CHINESE_SIMPLIFIED_OPTION_2, true);
    }

    public final boolean isRtl(Context context) {
        return context.getResources().getBoolean(R.bool.is_rtl);
    }

    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
