package com.taldevo.webphone.app.features.remote_connect.session.controllers;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\u0007\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\u0007\u0010\bJ\u000f\u0010\t\u001a\u00020\u0004H&\u00a2\u0006\u0004\b\t\u0010\b\u00a8\u0006\n", d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/session/k/a;", "", "Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;", "view", "Lkotlin/e2;", "a", "(Lcom/taldevo/webphone/app/l/remote_connect/session/k/b;)V", "start", "()V", "stop", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface Controller {
    void attachView(@NotNull SessionView view);

    void start();

    void stop();
}
