package com.taldevo.webphone.app.support.troubleshooting;

import android.content.Context;

import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.app.support.troubleshooting.connection.ConnectionTroubleshootingController;
import com.taldevo.webphone.app.support.troubleshooting.connection.ConnectionTroubleshootingControllerImpl;

import sdk.core.app.common.analytics.AnalyticsTracker;
import app.common.notifications.NotificationIntents;
import app.services.ServiceFactory;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\f\u0010\rJ\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u001d\u0010\n\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\n\u0010\u000b\u00a8\u0006\u000e", d2 = {"Lcom/taldevo/webphone/app/l/troubleshooting/f;",
        "", "Landroid/content/Context;", "context", "Lcom/taldevo/webphone/app/l/troubleshooting/b;", "b",
        "(Landroid/content/Context;)Lcom/taldevo/webphone/app/l/troubleshooting/b;", "", "isFromScan",
        "Lcom/taldevo/webphone/app/l/troubleshooting/connection/b;", "a",
        "(Landroid/content/Context;Z)Lcom/taldevo/webphone/app/l/troubleshooting/connection/b;", "<init>", "()V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class TroubleshootingFactory {
    @NotNull
    public static final TroubleshootingFactory instance = new TroubleshootingFactory();

    private TroubleshootingFactory() {
    }

    @NotNull
    public final ConnectionTroubleshootingController createConnectionController(@NotNull Context context, boolean isFromScan) {
        Intrinsics.checkNotNullParameter(context, "context");
        AnalyticsReporter provideEventTracker = ServiceFactory.provideEventTracker(context);
        Intrinsics.checkNotNullExpressionValue(provideEventTracker, "AnalyticsFactory.getAnalyticsReport(context)");
        TroubleshootingResources troubleshootingResources = new TroubleshootingResources(context);
        return new ConnectionTroubleshootingControllerImpl(provideEventTracker, isFromScan, troubleshootingResources);
    }

    @NotNull
    public final TroubleshootingPresenter createTroubleshootingPresenter(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AnalyticsTracker provideMixpanel = ServiceFactory.provideMixpanel(context);
        Intrinsics.checkNotNullExpressionValue(provideMixpanel, "AnalyticsFactory.getAnalytics(context)");
        TroubleshootingResources troubleshootingResources = new TroubleshootingResources(context);
        return new TroubleshootingPresenterImpl(provideMixpanel, troubleshootingResources, NotificationIntents.isNotificationAccessGranted(context));
    }
}
