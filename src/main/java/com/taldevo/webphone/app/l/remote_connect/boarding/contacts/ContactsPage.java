package com.taldevo.webphone.app.l.remote_connect.boarding.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectPresenter;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u0018\u001a\u00020\u0012\u00a2\u0006\u0004\b\u0019\u0010\u0017J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\n\u001a\u00020\t2\u0006\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\n\u0010\u000bR\u0016\u0010\u000e\u001a\u00020\t8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\f\u0010\rR\u0016\u0010\u0003\u001a\u00020\u000f8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\u0011R\"\u0010\u0018\u001a\u00020\u00128\u0016@\u0016X\u0096\u000e\u00a2\u0006\u0012\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\f\u0010\u0017\u00a8\u0006\u001a"}, d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/e/b/b;", "Lcom/taldevo/webphone/app/l/remote_connect/e/b/d;", "Lcom/taldevo/webphone/app/l/remote_connect/j/a;", "controller", "Lkotlin/e2;", "p", "(Lcom/taldevo/webphone/app/l/remote_connect/j/a;)V", "Landroid/view/ViewGroup;", "parent", "Landroid/view/View;", "e", "(Landroid/view/ViewGroup;)Landroid/view/View;", "c", "Landroid/view/View;", "view", "Lcom/taldevo/webphone/app/l/remote_connect/e/b/c;", "d", "Lcom/taldevo/webphone/app/l/remote_connect/e/b/c;", "Landroid/view/LayoutInflater;", "f", "Landroid/view/LayoutInflater;", "a", "()Landroid/view/LayoutInflater;", "(Landroid/view/LayoutInflater;)V", "layoutInflater", "<init>", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ContactsPage implements ContactsView2 {
    private View view;

    private ContactsController controller;

    @NotNull
    private LayoutInflater layoutInflater;

    public ContactsPage(@NotNull LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        this.layoutInflater = layoutInflater;
    }

    // Returns the controller, failing if it has not been set yet.
    public static final ContactsController getController(ContactsPage page) {
        ContactsController controller = page.controller;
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
        View viewInflate = getLayoutInflater().inflate(R.layout.boarding_l_contacts_remote, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "layoutInflater.inflate(R…ts_remote, parent, false)");
        this.view = viewInflate;
        if (viewInflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) viewInflate.findViewById(AppIds.Id.btnFirst)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactsPage.getController(ContactsPage.this).onFirstButtonClicked();
            }
        });
        View view = this.view;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((Button) view.findViewById(AppIds.Id.btnSecond)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ContactsPage.getController(ContactsPage.this).onSecondButtonClicked();
            }
        });
        View view2 = this.view;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        ((ImageView) view2.findViewById(AppIds.Id.imgIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view3) {
                ContactsPage.getController(ContactsPage.this).onIconClicked();
            }
        });
        View view3 = this.view;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        return view3;
    }

    @Override
    public void setController(@NotNull RemoteConnectPresenter controller) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        this.controller = (ContactsController) controller;
    }
}
