package com.taldevo.webphone.boarding.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import app.log.Logger;

import java.util.List;
import java.util.Locale;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u000b\u0010\fJ\u0017\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0015\u0010\t\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\r", d2 = {"Lcom/taldevo/webphone/h/c/b;",
        "", "Landroid/content/Context;", "context", "", "b", "(Landroid/content/Context;)Ljava/lang/String;",
        "Ljava/util/Locale;", "locale", "a", "(Ljava/util/Locale;)Ljava/lang/String;", "<init>", "()V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class LocaleHelper {
    @NotNull
    public static final LocaleHelper INSTANCE = new LocaleHelper();

    private LocaleHelper() {
    }

    // Builds a tag such as "pt-BR" or "zh-Hans" from the supported parts of the locale, falling back to "en".
    @NotNull
    public final String getLanguageTag(@NotNull Locale locale) {
        List<String> languages = CollectionsKt.listOf("en", "de", "es", "fr", "it", "ja", "pt", "ru", "sv", "zh", "zh");
        List<String> countries = CollectionsKt.listOf("BR");
        List<String> scripts = CollectionsKt.listOf("Hans", "Hant");
        String str = "";
        if (languages.contains(locale.getLanguage())) {
            str = str + languages.get(languages.indexOf(locale.getLanguage()));
        } else {
            str = str + "en";
        }
        if (countries.contains(locale.getCountry())) {
            str = str + ("-" + countries.get(countries.indexOf(locale.getCountry())));
        }
        if (scripts.contains(locale.getScript())) {
            str = str + ("-" + scripts.get(scripts.indexOf(locale.getScript())));
        }
        Logger.debug("boarding", "local " + str);
        return str;
    }

    @Nullable
    public final String getDeviceLanguageTag(@NotNull Context context) {
        Locale locale;
        Configuration configuration;
        String str = null;
        if (Build.VERSION.SDK_INT >= 24) {
            Resources resources = context.getResources();
            if (resources == null || (configuration = resources.getConfiguration()) == null) {
                locale = null;
            } else {
                LocaleList locales = configuration.getLocales();
                if (locales == null) {
                    locale = null;
                } else {
                    locale = locales.get(0);
                }
            }
        } else {
            Resources resources2 = context.getResources();
            locale = (resources2 == null || (configuration = resources2.getConfiguration()) == null) ? null : configuration.locale;
        }
        if (locale != null) {
            str = INSTANCE.getLanguageTag(locale);
        }
        return str;
    }
}
