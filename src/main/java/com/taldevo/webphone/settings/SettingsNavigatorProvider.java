package com.taldevo.webphone.settings;

import android.content.Context;

import com.taldevo.webphone.utils.LocaleUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;

/**
 * Picks the settings navigator implementation to use
 */
@Metadata(
        mv = {1, 4, 2},
        bv = {1, 0, 3},
        k = 1,
        d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0017\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\t",
        d2 = {"Lcom/taldevo/webphone/settings/g0;", "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/settings/c0;", "a", "(Landroid/content/Context;)Lcom/taldevo/webphone/settings/c0;", "<init>", "()V", "app_productionEilatRelease"}
)
public final class SettingsNavigatorProvider {
    @NotNull
    public static final SettingsNavigatorProvider INSTANCE = new SettingsNavigatorProvider();

    private SettingsNavigatorProvider() {}

    @NotNull
    public final SettingsNavigator createNavigator(@Nullable Context context) {
        return (new LocaleUtils()).isChineseSimplified()
                ? new DefaultLinkNavigator(context)
                : new IntentSettingsNavigator(context);
    }
}
