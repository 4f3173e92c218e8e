package com.taldevo.webphone.app.support.troubleshooting;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\t\u0010\bJ\u000f\u0010\n\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\n\u0010\b\u00a8\u0006\u000b", d2 = {"Lcom/taldevo/webphone/app/l/troubleshooting/b;",
        "", "Lcom/taldevo/webphone/app/l/troubleshooting/c;", "view", "Lkotlin/e2;", "c",
        "(Lcom/taldevo/webphone/app/l/troubleshooting/c;)V", "a", "()V", "b", "d", "app_productionEilatRelease"}, k = 1, mv = {1,
        4, 2})
public interface TroubleshootingPresenter {
    void retry();

    void start();

    void attachView(@NotNull TroubleshootingView view);

    void stop();
}
