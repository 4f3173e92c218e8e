package com.taldevo.webphone.app.intent;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H&¢\u0006\u0004\b\u0005\u0010\u0006¨\u0006\u0007"},
    d2 = {"Lcom/taldevo/webphone/f/a/f/c;", "", "Landroid/content/Intent;", "intent", "Lcom/taldevo/webphone/f/a/f/a;", "a", "(Landroid/content/Intent;)Lcom/taldevo/webphone/f/a/f/a;", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public abstract interface IntentHandlerFactory {
    @org.jetbrains.annotations.NotNull
    public abstract com.taldevo.webphone.app.intent.IntentHandler resolve(@org.jetbrains.annotations.Nullable
    android.content.Intent intent);
}
