package com.taldevo.webphone.boarding.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.boarding.BoardingContract;

import org.jetbrains.annotations.NotNull;

/**
 * The WELCOME stage: the get-started button registers the device through the presenter, and the
 * footer carries the privacy policy and terms links. The button is held back while the
 * registration runs.
 */
public final class WelcomeView extends BoardingBaseView implements ReadyView {
    private final View startButton;

    public WelcomeView(@NotNull final Context context, @NotNull final BoardingContract.BoardingPresenter presenter) {
        super(context);
        startButton = getView().findViewWithTag("binding_1");
        startButton.setOnClickListener(v -> presenter.onRegisterClicked(context));
        new TermsLinkBinder(context, (TextView) getView().findViewById(R.id.footerText), presenter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome;
    }

    @Override
    public void setBusy(boolean busy) {
        startButton.setEnabled(!busy);
    }
}
