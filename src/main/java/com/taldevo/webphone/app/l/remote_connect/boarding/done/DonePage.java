package com.taldevo.webphone.app.l.remote_connect.boarding.done;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u0018\u001a\u00020\u0012\u00a2\u0006\u0004\b\u0019\u0010\u0017J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\n\u001a\u00020\t2\u0006\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\n\u0010\u000bR\u0016\u0010\u0003\u001a\u00020\f8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\r\u0010\u000eR\u0016\u0010\u0011\u001a\u00020\t8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u000f\u0010\u0010R\"\u0010\u0018\u001a\u00020\u00128\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\r\u0010\u0017\u00a8\u0006\u001a"}, d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/e/c/b;", "Lcom/taldevo/webphone/app/l/remote_connect/e/c/d;", "Lcom/taldevo/webphone/app/l/remote_connect/j/a;", "controller", "Lkotlin/e2;", "p", "(Lcom/taldevo/webphone/app/l/remote_connect/j/a;)V", "Landroid/view/ViewGroup;", "parent", "Landroid/view/View;", "e", "(Landroid/view/ViewGroup;)Landroid/view/View;", "Lcom/taldevo/webphone/app/l/remote_connect/e/c/c;", "c", "Lcom/taldevo/webphone/app/l/remote_connect/e/c/c;", "d", "Landroid/view/View;", "view", "Landroid/view/LayoutInflater;", "f", "Landroid/view/LayoutInflater;", "a", "()Landroid/view/LayoutInflater;", "(Landroid/view/LayoutInflater;)V", "layoutInflater", "<init>", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class DonePage implements DoneView2 {
    private DoneController controller;

    private View view;

    @NotNull
    private LayoutInflater layoutInflater;

    public DonePage(@NotNull LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        this.layoutInflater = layoutInflater;
    }

    // Returns the controller, failing if it has not been set yet.
    public static final DoneController getController(DonePage page) {
        DoneController controller = page.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return controller;
    }

    @Override
    @NotNull
    public LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    @Override
    public void setLayoutInflater(@NotNull LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "<set-?>");
        this.layoutInflater = layoutInflater;
    }

    @Override
    @NotNull
    public View createView(@NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = getLayoutInflater().inflate(R.layout.boarding_l_remote_done, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "layoutInflater.inflate(R…mote_done, parent, false)");
        this.view = viewInflate;
        if (viewInflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) viewInflate.findViewById(AppIds.Id.btnDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DonePage.getController(DonePage.this).onDoneButtonClicked();
            }
        });
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        TextView txtIntroSubTitle = (TextView) view.findViewById(AppIds.Id.txtIntroSubTitle);
        Intrinsics.checkNotNullExpressionValue(txtIntroSubTitle, "view.txtIntroSubTitle");
        Context context = txtIntroSubTitle.getContext();
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        TextView txtIntroSubTitle2 = (TextView) view2.findViewById(AppIds.Id.txtIntroSubTitle);
        Intrinsics.checkNotNullExpressionValue(txtIntroSubTitle2, "view.txtIntroSubTitle");
        txtIntroSubTitle2.setText(context.getString(R.string.london_remote_done_subtitle, context.getString(R.string.app_pc_name), context.getString(R.string.app_name)));
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        return view3;
    }

    @Override
    public void setController(@NotNull RemoteConnectPresenter controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.controller = (DoneController) controller;
    }
}
