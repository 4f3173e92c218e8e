package com.taldevo.webphone.boarding;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;

@Metadata(mv = {1, 4, 2}, bv = {1, 0, 3}, k = 1, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/taldevo/webphone/h/b/m;", "", "Landroid/app/Activity;", "activity", "Lkotlin/e2;", "a", "(Landroid/app/Activity;)V", "app_productionEilatRelease"})
public interface ActivityCallback {
    void showUpdatePrompt(@NotNull Activity activity);

}
