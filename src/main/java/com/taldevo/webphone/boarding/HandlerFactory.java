package com.taldevo.webphone.boarding;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.utils.CrashReporter;
import com.taldevo.webphone.webrtc.CodeHandlerConfig;
import com.taldevo.webphone.webrtc.WebRtcSessionFactory;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u000b\u0010\fJ%\u0010\t\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\r", d2 = {"Lcom/taldevo/webphone/h/b/r;",
        "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/h/b/p;", "actions",
        "Lcom/taldevo/webphone/webrtc/p1;", "codeHandlerConfig", "Lcom/taldevo/webphone/h/b/k;", "a",
        "(Landroid/content/Context;Lcom/taldevo/webphone/h/b/p;Lcom/taldevo/webphone/webrtc/p1;)Lcom/taldevo/webphone/h/b/k;",
        "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class HandlerFactory {
    @NotNull
    public final PairingHandler create(@NotNull Context context, @NotNull PairingView actions, @NotNull CodeHandlerConfig codeHandlerConfig) {
        Context applicationContext = context.getApplicationContext();
        return new PairingHandlerImpl(applicationContext, actions, new WebRtcSessionFactory(applicationContext, codeHandlerConfig).createSession(), FeatureFlagsProvider.getFeatures(applicationContext), CrashReporter.INSTANCE);
    }
}
