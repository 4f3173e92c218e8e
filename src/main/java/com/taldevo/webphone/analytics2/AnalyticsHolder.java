package com.taldevo.webphone.analytics2;

import android.app.Application;
import android.content.Context;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.helpers.feedback.FeedbackModel;
import com.taldevo.webphone.helpers.feedback.FeedbackNavigator;
import com.taldevo.webphone.main.PlatformViewFactory;

import app.services.ServiceFactory;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0002\b\b\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\b\u0010\tJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\r\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0004R\u0018\u0010\u0007\u001a\u0004\u0018\u00010\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0006\u00a8\u0006\n"}, d2 = {"Lcom/taldevo/webphone/k/g;", "", "Lcom/taldevo/webphone/k/c;", "a", "()Lcom/taldevo/webphone/k/c;", "b", "Lcom/taldevo/webphone/k/c;", "instance", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class AnalyticsHolder {
    private static AppAnalytics instance;
    @NotNull
    public static final AnalyticsHolder INSTANCE = new AnalyticsHolder();

    private final AppAnalytics createAnalytics() {
        Application application = WebPhoneApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(application, "WebPhoneApplication.getInstance()");
        Context context = application.getApplicationContext();
        FeatureFlags fflags = FeatureFlagsProvider.getFeatures(context);
        Intrinsics.checkNotNullExpressionValue(fflags, "featureProvider");
        if (fflags.isRateUsEnabled()) {
            Analytics rateUsAnalytics = ServiceFactory.provideNotifier(context);
            Intrinsics.checkNotNullExpressionValue(rateUsAnalytics, "AnalyticsFactory.getRateUsAnalytics(context)");
            Intrinsics.checkNotNullExpressionValue(context, "context");
            return new RateUsAnalytics(context, rateUsAnalytics, new FeedbackModel(context, new FeedbackNavigator(context)), new PlatformViewFactory());
        }
        return new NoOpAnalytics();
    }

    @NotNull
    public final AppAnalytics getInstance() {
        AppAnalytics analytics = instance;
        if (analytics == null) {
            synchronized (this) {
                analytics = instance;
                if (analytics == null) {
                    analytics = INSTANCE.createAnalytics();
                    instance = analytics;
                }
            }
        }
        return analytics;
    }

    private AnalyticsHolder() {
    }
}
