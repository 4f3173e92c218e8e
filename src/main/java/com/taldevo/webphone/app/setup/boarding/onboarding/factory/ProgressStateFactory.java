package com.taldevo.webphone.app.setup.boarding.onboarding.factory;

import android.content.Context;
import android.os.Looper;

import com.taldevo.webphone.wifi.WifiInfoProviderFactory;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\t\u0010\nJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000b"}, d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/s/b;", "", "Landroid/content/Context;", "context", "", "bt", "Lcom/taldevo/webphone/app/l/boarding/onboarding/s/d;", "a", "(Landroid/content/Context;Z)Lcom/taldevo/webphone/app/l/boarding/onboarding/s/d;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ProgressStateFactory {

    @NotNull
    public static final ProgressStateFactory INSTANCE = new ProgressStateFactory();

    private ProgressStateFactory() {
    }

    @NotNull
    public final ProgressState create(@NotNull Context context, boolean bt) {
        ProgressState progressState;
        if (bt) {
            progressState = new ContextProgressState(context);
        } else {
            WifiInfoProviderFactory wifiInfoProviderFactory = WifiInfoProviderFactory.INSTANCE;
            Looper mainLooper = context.getMainLooper();
            progressState = new SourceProgressState(wifiInfoProviderFactory.createProvider(mainLooper));
        }
        return progressState;
    }
}
