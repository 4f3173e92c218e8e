package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.BoardingContract;

import org.jetbrains.annotations.NotNull;

/**
 * The PERMISSIONS_BASIC and PERMISSIONS_BASIC_REASON stages: explains why the app needs access
 * and asks for the basic permissions through the presenter. The stage then counts as gone
 * through; while the permissions are still missing the presenter asks again when it comes back
 * to PERMISSIONS_BASIC.
 */
public final class BasicPermissionsView extends BoardingBaseView {

    public BasicPermissionsView(@NotNull Context context, @NotNull final BoardingContract.BoardingPresenter presenter, final boolean reason) {
        super(context);
        ((TextView) getView().findViewById(R.id.explanationText)).setText(
                context.getString(R.string.permissions_explanation_subtitle, context.getString(R.string.app_name)));
        getView().findViewWithTag("binding_1").setOnClickListener(v -> {
            presenter.onBasicPermissionsDialogShown();
            if (reason) {
                presenter.onPermissionsBasicReasonDone();
            } else {
                presenter.onPermissionsBasicNext();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.basic_permmissions;
    }
}
