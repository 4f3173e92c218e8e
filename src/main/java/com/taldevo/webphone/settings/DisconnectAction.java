package com.taldevo.webphone.settings;

import android.app.Activity;
import android.content.Context;

import com.taldevo.webphone.session.WebRtcCallSession;

import app.services.ServiceFactory;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata(
        mv = {1, 4, 2},
        bv = {1, 0, 3},
        k = 1,
        d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\r\u0010\u000eJ\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0017\u0010\u000b\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\tH\u0016\u00a2\u0006\u0004\b\u000b\u0010\f\u00a8\u0006\u000f",
        d2 = {"Lcom/taldevo/webphone/settings/i0;", "Lcom/taldevo/webphone/settings/d0;", "Landroid/app/Activity;", "activity", "Lcom/taldevo/webphone/settings/d0$a;", "callback", "Lkotlin/e2;", "a", "(Landroid/app/Activity;Lcom/taldevo/webphone/settings/d0$a;)V", "Landroid/content/Context;", "context", "b", "(Landroid/content/Context;)V", "<init>", "()V", "app_productionEilatRelease"}
)
public final class DisconnectAction implements Disconnector {
    @Override
    public void disconnect(@NotNull Activity activity, @NotNull Disconnector.DisconnectCallback callback) {
        new WebRtcCallSession().disconnect();
        Context applicationContext = activity.getApplicationContext();
        trackDisconnect(applicationContext);
        callback.onSuccess();
    }

    @Override
    public void trackDisconnect(@NotNull Context context) {
        ServiceFactory.provideMixpanel(context).trackEvent("user_disconnected", MapsKt.mapOf(TuplesKt.to("source", "Android Settings")));
    }
}
