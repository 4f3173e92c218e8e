package com.taldevo.webphone.app.settings;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\u0007\u0010\bJ\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002¢\u0006\u0004\b\u0005\u0010\u0006¨\u0006\t"},
    d2 = {"Lcom/taldevo/webphone/f/a/e/h;", "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/f/a/e/a;", "a", "(Landroid/content/Context;)Lcom/taldevo/webphone/f/a/e/a;", "<init>", "()V", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public final class SettingsFactory {
    @org.jetbrains.annotations.NotNull
    public static final com.taldevo.webphone.app.settings.SettingsFactory INSTANCE = new com.taldevo.webphone.app.settings.SettingsFactory();

    private SettingsFactory() {
        super();
    }

    @org.jetbrains.annotations.NotNull
    public final com.taldevo.webphone.app.settings.SettingsPresenter create(@org.jetbrains.annotations.NotNull
    android.content.Context usercontext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(usercontext, "context");
        com.taldevo.webphone.settings.SettingsNavigator navigator = com.taldevo.webphone.settings.SettingsNavigatorProvider.INSTANCE.createNavigator(usercontext);
        return new com.taldevo.webphone.app.settings.SettingsPresenterImpl(navigator);
    }
}
