package com.taldevo.webphone.boarding.view;

import android.app.Activity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.ActivityCallback;
import com.taldevo.webphone.boarding.UpdateAppController;
import com.taldevo.webphone.utils.PlatformView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\t\u001a\u00020\u0007\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\t\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\b\u00a8\u0006\f"}, d2 = {"Lcom/taldevo/webphone/boarding/view/y;", "Lcom/taldevo/webphone/h/b/m;", "Landroid/app/Activity;", "activity", "Lkotlin/e2;", "a", "(Landroid/app/Activity;)V", "Lcom/taldevo/webphone/h/b/l;", "Lcom/taldevo/webphone/h/b/l;", "updateAppController", "<init>", "(Lcom/taldevo/webphone/h/b/l;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class AppUpdatePresenter implements ActivityCallback {
    private final UpdateAppController updateController;

    public AppUpdatePresenter(@NotNull UpdateAppController updateAppController) {
        Intrinsics.checkNotNullParameter(updateAppController, "updateAppController");
        this.updateController = updateAppController;
    }

    @Override
    public void showUpdatePrompt(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog
                .setCancelable(false)
                .setTitle(R.string.update_app_title)
                .setMessage(R.string.update_app_message)
                .setButton(R.string.update_app_button, new PlatformView.ButtonClickListener() {
                    @Override
                    public final void onClick() {
                        dialog.hide();
                        updateController.update();
                    }
                })
                .show();
    }
}
